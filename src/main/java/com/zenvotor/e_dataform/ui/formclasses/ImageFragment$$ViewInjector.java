/*
 * Binds the seven view fields of ImageFragment to the views with matching ids in a layout, and
 * later clears them again; inject casts each found view to its field's type, and reset nulls the
 * same fields.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ImageFragment$$ViewInjector {
  /**
   * The quoted field name is the description the finder reports when a required id is missing from
   * source, which for ImageFragment is the view it inflated and passed to ButterKnife.inject.
   */
  public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.ImageFragment target, Object source) {
    target.questionNo = (TextView) finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
    target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.image = (ImageView) finder.findRequiredView(source, R.id.captured_image, "field 'image'");
    target.button = (Button) finder.findRequiredView(source, R.id.answer_image, "field 'button'");
    target.complete = (Button) finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
    target.add = (Button) finder.findRequiredView(source, R.id.button_add, "field 'add'");
    target.rotate = (ImageButton) finder.findRequiredView(source, R.id.rotate, "field 'rotate'");
  }

  public static void reset(com.zenvotor.e_dataform.ui.formclasses.ImageFragment target) {
    target.questionNo = null;
    target.questionText = null;
    target.image = null;
    target.button = null;
    target.complete = null;
    target.add = null;
    target.rotate = null;
  }
}
