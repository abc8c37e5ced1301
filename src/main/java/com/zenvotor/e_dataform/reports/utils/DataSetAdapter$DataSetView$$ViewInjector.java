/*
 * Binds the single TextView of a DataSetView row to its logView field, and sets the field back to
 * null on reset.
 */
package com.zenvotor.e_dataform.reports.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSetAdapter$DataSetView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DataSetAdapter.DataSetView target, Object source) {
    View view;
    // findRequiredView fails with this description if the inflated row has no data_set_view id, so
    // the layout and this id must stay in step.
    view = finder.findRequiredView(source, R.id.data_set_view, "field 'logView'");
    target.logView = (TextView) view;
  }

  public static void reset(DataSetAdapter.DataSetView target) {
    target.logView = null;
  }
}
