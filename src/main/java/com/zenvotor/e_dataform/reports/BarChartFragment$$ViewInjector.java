/*
 * Binds and clears BarChartFragment's views. ButterKnife.inject on the fragment routes here: each
 * view is looked up by its layout id and cast into the fragment's package-private field. reset
 * sets the same seven fields back to null.
 */
package com.zenvotor.e_dataform.reports;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.github.mikephil.charting.charts.BarChart;

public class BarChartFragment$$ViewInjector {
    /**
     * findRequiredView throws when an id is absent and uses the quoted field text in its message.
     * A layout missing any of these ids therefore fails during inject, not at a later use.
     */
    public static void inject(ButterKnife.Finder finder, BarChartFragment target, Object source) {
        target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart1, "field 'mChart'");
        target.connectionStst = (TextView) finder.findRequiredView(source, R.id.connection_stst, "field 'connectionStst'");
        target.totalLbl = (TextView) finder.findRequiredView(source, R.id.total, "field 'totalLbl'");
        target.sentLbl = (TextView) finder.findRequiredView(source, R.id.sent, "field 'sentLbl'");
        target.notSentLbl = (TextView) finder.findRequiredView(source, R.id.not_sent, "field 'notSentLbl'");
        target.unsentHolder = (LinearLayout) finder.findRequiredView(source, R.id.unsent_holder, "field 'unsentHolder'");
        target.dateBtn = (Button) finder.findRequiredView(source, R.id.date, "field 'dateBtn'");
    }

    /**
     * Nulling the fields drops references to the old view hierarchy; the fragment must not use
     * them again until inject runs.
     */
    public static void reset(BarChartFragment target) {
        target.mChart = null;
        target.connectionStst = null;
        target.totalLbl = null;
        target.sentLbl = null;
        target.notSentLbl = null;
        target.unsentHolder = null;
        target.dateBtn = null;
    }
}
