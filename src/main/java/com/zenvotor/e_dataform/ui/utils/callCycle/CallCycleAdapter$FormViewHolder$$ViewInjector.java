/*
 * Connects a CallCycleAdapter row holder to the views of its inflated row layout. inject looks up
 * each required view by id in source, casts it, and stores it in the matching holder field;
 * findRequiredView fails when an id is absent, naming the field. reset nulls the same six fields.
 */
package com.zenvotor.e_dataform.ui.utils.callCycle;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class CallCycleAdapter$FormViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.utils.callCycle.CallCycleAdapter.FormViewHolder target, Object source) {
        target.outletName = (TextView) finder.findRequiredView(source, R.id.outlet_name, "field 'outletName'");
        target.outletCode = (TextView) finder.findRequiredView(source, R.id.outlet_code, "field 'outletCode'");
        target.week = (TextView) finder.findRequiredView(source, R.id.week, "field 'week'");
        // formName is filled from the day_of_week id, so the form text set by bind appears in that
        // view.
        target.formName = (TextView) finder.findRequiredView(source, R.id.day_of_week, "field 'formName'");
        target.status = (TextView) finder.findRequiredView(source, R.id.status, "field 'status'");
        target.backGround = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'backGround'");
    }

    public static void reset(com.zenvotor.e_dataform.ui.utils.callCycle.CallCycleAdapter.FormViewHolder target) {
        target.outletName = null;
        target.outletCode = null;
        target.week = null;
        target.formName = null;
        target.status = null;
        target.backGround = null;
    }
}
