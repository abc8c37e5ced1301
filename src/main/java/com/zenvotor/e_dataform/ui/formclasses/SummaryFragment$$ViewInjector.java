/*
 * Binds the summary fragment's card list and title label from the inflated layout into its fields,
 * and reset nulls both. Each lookup is required, so a missing id fails with the quoted field name.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class SummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.SummaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.recList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.SummaryFragment target) {
    target.recList = null;
    target.title = null;
  }
}
