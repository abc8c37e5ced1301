/*
 * Binds DataSetViewHolder's name text and delete icon to the views with ids data_set_name and
 * delete_icon in the source, and nulls both in reset. The holder needs imageView filled before it
 * can set its click listener.
 */
package com.zenvotor.e_dataform.ui.formclasses.datasetutils;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSetViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.datasetutils.DataSetViewHolder target, Object source) {
    target.dataSetName = (TextView) finder.findRequiredView(source, R.id.data_set_name, "field 'dataSetName'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.delete_icon, "field 'imageView'");
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.datasetutils.DataSetViewHolder target) {
    target.dataSetName = null;
    target.imageView = null;
  }
}
