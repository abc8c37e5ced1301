/*
 * Binds the dropdown fragment's five views from the inflated layout into its fields: the button
 * that opens the answer list, the question number and text labels, and the summary and add
 * buttons. Each lookup is required, so a missing id fails naming the field, and reset nulls all
 * five.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class SpinnerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.SpinnerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.answer_spinner, "field 'spinner'");
    target.spinner = (Button) view;
    view = finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
    target.questionNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.questionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
    target.complete = (Button) view;
    view = finder.findRequiredView(source, R.id.button_add, "field 'add'");
    target.add = (Button) view;
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.SpinnerFragment target) {
    target.spinner = null;
    target.questionNo = null;
    target.questionText = null;
    target.complete = null;
    target.add = null;
  }
}
