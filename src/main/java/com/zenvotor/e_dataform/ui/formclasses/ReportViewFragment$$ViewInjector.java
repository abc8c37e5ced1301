/*
 * Binds the report fragment's web view and placeholder label from the inflated view into its
 * fields, and reset sets both back to null. Each lookup is required, so a missing id fails with
 * the quoted field name in its message.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ReportViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.ReportViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'myWebView'");
    target.myWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.faq_placeholder, "field 'placeHolder'");
    target.placeHolder = (TextView) view;
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.ReportViewFragment target) {
    target.myWebView = null;
    target.placeHolder = null;
  }
}
