/*
 * Binds a DateFragment's five view fields to views found by id in the given source, and clears
 * them again; inject runs on the inflated root before any field is used, and reset drops the
 * references once the view is gone.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DateFragment$$ViewInjector {
  /**
   * findRequiredView throws if an id is missing, and the quoted field name goes into that error
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final DateFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
    target.questionNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.questionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.answer_btn_date, "field 'mPickDate'");
    target.mPickDate = (Button) view;
    view = finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
    target.complete = (Button) view;
    view = finder.findRequiredView(source, R.id.button_add, "field 'add'");
    target.add = (Button) view;
  }

  public static void reset(DateFragment target) {
    target.questionNo = null;
    target.questionText = null;
    target.mPickDate = null;
    target.complete = null;
    target.add = null;
  }
}
