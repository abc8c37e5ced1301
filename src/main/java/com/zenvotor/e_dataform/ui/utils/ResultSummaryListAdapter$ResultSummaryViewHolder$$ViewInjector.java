/*
 * Binds the four views of a result summary row into a ResultSummaryViewHolder by their ids under
 * the source: the question text, the image answer, the text answer and the edit icon.
 * findRequiredView fails if any is missing, and reset nulls all four fields.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

/**
 * ResultSummaryListAdapter$ResultSummaryViewHolder$$ViewInjector to do view injection.
 */
public class ResultSummaryListAdapter$ResultSummaryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ResultSummaryListAdapter.ResultSummaryViewHolder target, Object source) {
    target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.image_answer, "field 'imageView'");
    target.answerText = (TextView) finder.findRequiredView(source, R.id.text_answer, "field 'answerText'");
    target.edit = (ImageView) finder.findRequiredView(source, R.id.edit_item, "field 'edit'");
  }

  public static void reset(ResultSummaryListAdapter.ResultSummaryViewHolder target) {
    target.questionText = null;
    target.imageView = null;
    target.answerText = null;
    target.edit = null;
  }
}
