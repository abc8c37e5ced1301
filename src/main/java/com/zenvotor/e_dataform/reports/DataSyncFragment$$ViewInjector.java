/*
 * Copies the five views of the sync screen from an inflated layout into DataSyncFragment, and sets
 * them back to null on reset.
 */
package com.zenvotor.e_dataform.reports;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSyncFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout lacking any of these ids fails here instead of leaving a
   * null field for the task callbacks to reach.
   */
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.reports.DataSyncFragment target, Object source) {
    target.syncResult = (TextView) finder.findRequiredView(source, R.id.sync_result, "field 'syncResult'");
    target.syncResultDone = (TextView) finder.findRequiredView(source, R.id.sync_result_done, "field 'syncResultDone'");
    target.done = (Button) finder.findRequiredView(source, R.id.done, "field 'done'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.scrollview = (ScrollView) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollview'");
  }

  /**
   * Nulls the same five fields, dropping the fragment's references to the views.
   */
  public static void reset(com.zenvotor.e_dataform.reports.DataSyncFragment target) {
    target.syncResult = null;
    target.syncResultDone = null;
    target.done = null;
    target.progressBar = null;
    target.scrollview = null;
  }
}
