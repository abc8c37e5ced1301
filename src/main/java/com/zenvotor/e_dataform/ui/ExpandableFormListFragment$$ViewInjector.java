/*
 * Binds the form-list fragment's expandable list, title and search field to the views with
 * matching IDs in the given source. reset sets those three fields back to null so the fragment
 * drops its view references.
 */
package com.zenvotor.e_dataform.ui;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ExpandableFormListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.ExpandableFormListFragment target, Object source) {
    target.expandableListView = (android.widget.ExpandableListView) finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
    target.title = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.search = (android.widget.EditText) finder.findRequiredView(source, R.id.search, "field 'search'");
  }

  public static void reset(com.zenvotor.e_dataform.ui.ExpandableFormListFragment target) {
    target.expandableListView = null;
    target.title = null;
    target.search = null;
  }
}
