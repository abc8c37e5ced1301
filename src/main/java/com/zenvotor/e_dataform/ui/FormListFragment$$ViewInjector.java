/*
 * Wires the list, title and search views of a FormListFragment layout into the fragment's fields.
 * inject finds each required view by id in source through the finder and casts it to the field's
 * type, and reset sets the same three fields back to null.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class FormListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.FormListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.recList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = (EditText) view;
  }

  public static void reset(com.zenvotor.e_dataform.ui.FormListFragment target) {
    target.recList = null;
    target.title = null;
    target.search = null;
  }
}
