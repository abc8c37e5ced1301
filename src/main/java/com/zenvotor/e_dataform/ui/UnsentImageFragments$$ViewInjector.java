/*
 * Binds the fragment's views from source. inject finds each required view by id, casts it into the
 * matching field of target, and connects the sync and dismiss buttons to target.onClick. reset
 * sets the same six fields back to null.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvotor.e_dataform.R;

/**
 * ViewInjector for com.zenvotor.e_dataform.ui.UnsentImageFragments
 *
 */
public class UnsentImageFragments$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.UnsentImageFragments target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.recList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.nothing_found, "field 'notFound'");
    target.notFound = (TextView) view;
    view = finder.findRequiredView(source, R.id.sync_details, "field 'syncDetails'");
    target.syncDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.syncing_images, "field 'syncingImages'");
    target.syncingImages = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sync_btn, "field 'syncBtn' and method 'onClick'");
    target.syncBtn = (Button) view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a rapid double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onClick'");
    target.dismiss = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Nulls every field that inject set. Any use of these fields after this and before the next
   * inject throws NullPointerException.
   */
  public static void reset(com.zenvotor.e_dataform.ui.UnsentImageFragments target) {
    target.recList = null;
    target.notFound = null;
    target.syncDetails = null;
    target.syncingImages = null;
    target.syncBtn = null;
    target.dismiss = null;
  }
}
