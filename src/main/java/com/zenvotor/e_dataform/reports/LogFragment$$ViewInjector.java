/*
 * Copies the log text view and send button from an inflated layout into LogFragment, and nulls
 * both on reset.
 */
package com.zenvotor.e_dataform.reports;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class LogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.reports.LogFragment target, Object source) {
    // Fails if log_view or send_log is absent, before onCreateView sets the click listener.
    target.logView = (TextView) finder.findRequiredView(source, R.id.log_view, "field 'logView'");
    target.sendButton = (Button) finder.findRequiredView(source, R.id.send_log, "field 'sendButton'");
  }

  public static void reset(com.zenvotor.e_dataform.reports.LogFragment target) {
    target.logView = null;
    target.sendButton = null;
  }
}
