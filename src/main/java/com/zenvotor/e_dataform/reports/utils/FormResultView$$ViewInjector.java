/*
 * Looks up the five TextViews of a form result card by id, stores them in a FormResultView, and
 * sets them all to null on reset.
 */
package com.zenvotor.e_dataform.reports.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class FormResultView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FormResultView target, Object source) {
    View view;
    // Each findRequiredView fails, naming its field, if its id is missing from the card layout.
    // The lookups run in order, so the first missing id stops the ones after it.
    view = finder.findRequiredView(source, R.id.form_name, "field 'formName'");
    target.formName = (TextView) view;
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = (TextView) view;
    view = finder.findRequiredView(source, R.id.unsent, "field 'unsent'");
    target.unsent = (TextView) view;
    view = finder.findRequiredView(source, R.id.sent, "field 'sent'");
    target.sent = (TextView) view;
    view = finder.findRequiredView(source, R.id.incompete, "field 'incompete'");
    target.incompete = (TextView) view;
  }

  /**
   * After reset the holder's fields stay null until inject runs again.
   */
  public static void reset(FormResultView target) {
    target.formName = null;
    target.total = null;
    target.unsent = null;
    target.sent = null;
    target.incompete = null;
  }
}
