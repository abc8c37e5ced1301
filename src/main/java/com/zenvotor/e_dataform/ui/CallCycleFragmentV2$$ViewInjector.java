/*
 * Binds the fragment's three views from an inflated layout into its fields by resource id, and
 * clears them again. The fragment calls inject in onCreateView before using any of these fields. A
 * missing view makes the lookup fail, with the field name in the message.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class CallCycleFragmentV2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.CallCycleFragmentV2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.recList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
  }

  /**
   * Nulls all three references, so the fragment must not touch them again until inject runs.
   */
  public static void reset(com.zenvotor.e_dataform.ui.CallCycleFragmentV2 target) {
    target.mSwipeRefreshLayout = null;
    target.recList = null;
    target.title = null;
  }
}
