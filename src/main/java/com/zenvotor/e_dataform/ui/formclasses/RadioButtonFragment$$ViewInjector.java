/*
 * Binds RadioButtonFragment's five view fields from an inflated layout and nulls them in reset.
 * findRequiredView fails on an absent id; complete is bound from button_summary.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class RadioButtonFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RadioButtonFragment target, Object source) {
        target.radioGroup = (RadioGroup) finder.findRequiredView(source, R.id.answer_radio_group, "field 'radioGroup'");
        target.questionNo = (TextView) finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
        target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
        target.complete = (Button) finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
        target.add = (Button) finder.findRequiredView(source, R.id.button_add, "field 'add'");
    }

    /**
     * Clears exactly the fields inject set, so the fragment holds no views once the layout is
     * gone.
     */
    public static void reset(RadioButtonFragment target) {
        target.radioGroup = null;
        target.questionNo = null;
        target.questionText = null;
        target.complete = null;
        target.add = null;
    }
}
