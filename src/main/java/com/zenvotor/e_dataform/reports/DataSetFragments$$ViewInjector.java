/*
 * Copies the list, title and sync button of an inflated data-set layout into DataSetFragments, and
 * clears them again.
 */
package com.zenvotor.e_dataform.reports;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSetFragments$$ViewInjector {
  /**
   * Looks up each view by id in source; the quoted text names the field in the error raised when
   * an id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.reports.DataSetFragments target, Object source) {
    target.recList = (RecyclerView) finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.syncDataSet = (Button) finder.findRequiredView(source, R.id.data_set_sync, "field 'syncDataSet'");
  }

  public static void reset(com.zenvotor.e_dataform.reports.DataSetFragments target) {
    target.recList = null;
    target.title = null;
    target.syncDataSet = null;
  }
}
