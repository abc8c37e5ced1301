/*
 * Binds the three view fields of SummaryFragmentNew to the views with ids cardList, title and
 * card_view in a source, and sets them back to null in reset. inject must run before the fragment
 * touches recList, title or cardView. findRequiredView fails when an id is missing, and its
 * message names the field.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class SummaryFragmentNew$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.SummaryFragmentNew target, Object source) {
    target.recList = (RecyclerView) finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.cardView = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.SummaryFragmentNew target) {
    target.recList = null;
    target.title = null;
    target.cardView = null;
  }
}
