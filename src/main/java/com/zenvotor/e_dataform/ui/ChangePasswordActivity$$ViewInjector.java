/*
 * Binds the change-password screen's three text fields, two buttons and header from the activity's
 * content view by resource id, and clears them again. ChangePasswordActivity calls inject right
 * after setContentView, before wiring the buttons. A missing view makes the lookup fail, with the
 * field name in its message.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'OldPWD'");
    target.OldPWD = (EditText) view;
    view = finder.findRequiredView(source, R.id.new_password, "field 'NewPWD'");
    target.NewPWD = (EditText) view;
    view = finder.findRequiredView(source, R.id.confrim_password, "field 'ConfirmPWD'");
    target.ConfirmPWD = (EditText) view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel'");
    target.cancel = (Button) view;
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'ok'");
    target.ok = (Button) view;
    view = finder.findRequiredView(source, R.id.chg_header, "field 'header'");
    target.header = (TextView) view;
  }

  /**
   * Nulls all six references, so the activity must not touch them until inject runs again.
   */
  public static void reset(com.zenvotor.e_dataform.ui.ChangePasswordActivity target) {
    target.OldPWD = null;
    target.NewPWD = null;
    target.ConfirmPWD = null;
    target.cancel = null;
    target.ok = null;
    target.header = null;
  }
}
