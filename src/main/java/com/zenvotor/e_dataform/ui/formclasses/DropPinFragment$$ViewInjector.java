/*
 * Binds a DropPinFragment's seven view fields to views found by id in the inflated source, and
 * nulls them all again in reset; the fragment uses these fields only between inject and reset.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DropPinFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent, naming the field from the quoted description.
   */
  public static void inject(ButterKnife.Finder finder, final DropPinFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.answer_edit_text, "field 'answer'");
    target.answer = (TextView) view;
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
   * Dropping the references lets the views be released while the fragment instance lives on.
   */
  public static void reset(DropPinFragment target) {
    target.answer = null;
    target.questionNo = null;
    target.qhint = null;
    target.questionText = null;
    target.complete = null;
    target.add = null;
    target.scan = null;
  }
}
