/*
 * Binds an EditTextFragment's eight view fields, including the material text input and its holder
 * layout, to views found by id in the inflated source, and sets them back to null in reset.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditTextFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which throws when an id is absent and names the
   * field from the quoted description; the casts fail if a view has another type.
   */
  public static void inject(ButterKnife.Finder finder, final EditTextFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.answer_edit_text, "field 'answer'");
    target.answer = (TextInputEditText) view;
    view = finder.findRequiredView(source, R.id.answer_edit_text_holder, "field 'answerHolder'");
    target.answerHolder = (TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
    target.questionNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.hint, "field 'qhint'");
    target.qhint = (TextView) view;
    view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.questionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
    target.complete = (Button) view;
    view = finder.findRequiredView(source, R.id.button_add, "field 'add'");
    target.add = (Button) view;
    view = finder.findRequiredView(source, R.id.scan, "field 'scan'");
    target.scan = (Button) view;
  }

  /**
   * Clearing the fields releases the view references while the fragment object itself stays alive.
   */
  public static void reset(EditTextFragment target) {
    target.answer = null;
    target.answerHolder = null;
    target.questionNo = null;
    target.qhint = null;
    target.questionText = null;
    target.complete = null;
    target.add = null;
    target.scan = null;
  }
}
