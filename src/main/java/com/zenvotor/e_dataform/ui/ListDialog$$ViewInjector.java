/*
 * Wires the title and list views of a ListDialog's layout into its fields, casting each view found
 * by id in source; reset nulls both fields so the activity no longer holds the views.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ListDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.ListDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.recList = (RecyclerView) view;
  }

  public static void reset(com.zenvotor.e_dataform.ui.ListDialog target) {
    target.titleView = null;
    target.recList = null;
  }
}
