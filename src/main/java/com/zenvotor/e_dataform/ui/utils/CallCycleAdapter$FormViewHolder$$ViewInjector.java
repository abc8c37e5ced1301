/*
 * Binds each view of a call cycle row to its field on the view holder by resource id, and clears
 * those fields again. inject looks each id up in the source through the finder, which requires the
 * view to exist; reset sets every field back to null.
 */
package com.zenvotor.e_dataform.ui.utils;

import androidx.cardview.widget.CardView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class CallCycleAdapter$FormViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CallCycleAdapter.FormViewHolder target, Object source) {
    target.outletName = (TextView) finder.findRequiredView(source, R.id.outlet_name, "field 'outletName'");
    target.outletCode = (TextView) finder.findRequiredView(source, R.id.outlet_code, "field 'outletCode'");
    target.week = (TextView) finder.findRequiredView(source, R.id.week, "field 'week'");
    // The formName field is bound to the day_of_week id, not to a form-name id.
    target.formName = (TextView) finder.findRequiredView(source, R.id.day_of_week, "field 'formName'");
    target.status = (TextView) finder.findRequiredView(source, R.id.status, "field 'status'");
    target.backGround = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'backGround'");
  }

  public static void reset(CallCycleAdapter.FormViewHolder target) {
    target.outletName = null;
    target.outletCode = null;
    target.week = null;
    target.formName = null;
    target.status = null;
    target.backGround = null;
  }
}
