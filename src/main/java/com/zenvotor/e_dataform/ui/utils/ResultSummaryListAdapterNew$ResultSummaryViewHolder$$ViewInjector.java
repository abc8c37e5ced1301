/*
 * Looks up the four required child views of a summary row by resource id and stores them in the
 * holder's fields; reset sets those fields back to null.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ResultSummaryListAdapterNew$ResultSummaryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResultSummaryListAdapterNew.ResultSummaryViewHolder target, Object source) {
    // findRequiredView fails with the quoted field description when the row layout has no view
    // with that id, so all four ids must exist in the inflated layout.
    target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.image_answer, "field 'imageView'");
    target.answerText = (TextView) finder.findRequiredView(source, R.id.text_answer, "field 'answerText'");
    target.editItem = (ImageView) finder.findRequiredView(source, R.id.edit_item, "field 'editItem'");
  }

  /**
   * After reset the holder no longer holds the row's views, so they must be injected again before
   * use.
   */
  public static void reset(ResultSummaryListAdapterNew.ResultSummaryViewHolder target) {
    target.questionText = null;
    target.imageView = null;
    target.answerText = null;
    target.editItem = null;
  }
}
