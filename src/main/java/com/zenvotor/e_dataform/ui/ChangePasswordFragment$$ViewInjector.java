/*
 * Binds the change-password fragment's view fields to the views with matching IDs. inject looks up
 * each of the six required views in the given source and casts it to the field's widget type.
 * reset sets the same fields back to null so the fragment no longer holds the views.
 */
package com.zenvotor.e_dataform.ui;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ChangePasswordFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a view missing from the source makes inject fail
   * instead of leaving a null field; the quoted text names that field in the failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.ChangePasswordFragment target, Object source) {
    target.OldPWD = (android.widget.EditText) finder.findRequiredView(source, R.id.old_password, "field 'OldPWD'");
    target.NewPWD = (android.widget.EditText) finder.findRequiredView(source, R.id.new_password, "field 'NewPWD'");
    target.ConfirmPWD = (android.widget.EditText) finder.findRequiredView(source, R.id.confrim_password, "field 'ConfirmPWD'");
    target.cancel = (android.widget.Button) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel'");
    target.ok = (android.widget.Button) finder.findRequiredView(source, R.id.ok_btn, "field 'ok'");
    target.header = (android.widget.TextView) finder.findRequiredView(source, R.id.chg_header, "field 'header'");
  }

  public static void reset(com.zenvotor.e_dataform.ui.ChangePasswordFragment target) {
    target.OldPWD = null;
    target.NewPWD = null;
    target.ConfirmPWD = null;
    target.cancel = null;
    target.ok = null;
    target.header = null;
  }
}
