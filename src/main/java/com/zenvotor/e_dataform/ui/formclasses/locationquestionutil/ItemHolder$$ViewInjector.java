/*
 * Binds ItemHolder's formTitle and imageView to the views with ids form_name and card_icon under
 * the source, failing through findRequiredView if either is absent; reset nulls both fields.
 */
package com.zenvotor.e_dataform.ui.formclasses.locationquestionutil;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

/**
 * ItemHolder$$ViewInjector to do view injection.
 */
public class ItemHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ItemHolder target, Object source) {
    target.formTitle = (TextView) finder.findRequiredView(source, R.id.form_name, "field 'formTitle'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.card_icon, "field 'imageView'");
  }

  public static void reset(ItemHolder target) {
    target.formTitle = null;
    target.imageView = null;
  }
}
