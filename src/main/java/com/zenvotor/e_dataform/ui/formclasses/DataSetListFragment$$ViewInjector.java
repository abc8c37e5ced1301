/*
 * Binds DataSetListFragment's five view fields to their views in the inflated layout by id, using
 * ButterKnife's finder, which fails when a required view is absent; reset clears them again.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSetListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DataSetListFragment target, Object source) {
    target.spinner = (Button) finder.findRequiredView(source, R.id.answer_spinner, "field 'spinner'");
    target.questionNo = (TextView) finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
    target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.complete = (Button) finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
    target.add = (Button) finder.findRequiredView(source, R.id.button_add, "field 'add'");
  }

  /**
   * Sets every injected field to null so the fragment holds no views once its layout is gone.
   */
  public static void reset(DataSetListFragment target) {
    target.spinner = null;
    target.questionNo = null;
    target.questionText = null;
    target.complete = null;
    target.add = null;
  }
}
