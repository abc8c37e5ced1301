/*
 * Binds ReferenceNumberFragment's six view fields from an inflated layout and nulls them in reset.
 * findRequiredView fails when an id is absent. Some names differ from their ids, such as answer
 * from answer_edit_text and complete from button_summary.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ReferenceNumberFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ReferenceNumberFragment target, Object source) {
        target.answer = (TextView) finder.findRequiredView(source, R.id.answer_edit_text, "field 'answer'");
        target.questionNo = (TextView) finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
        target.qhint = (TextView) finder.findRequiredView(source, R.id.hint, "field 'qhint'");
        target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
        target.complete = (Button) finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
        target.add = (Button) finder.findRequiredView(source, R.id.button_add, "field 'add'");
    }

    /**
     * Must clear the same fields that inject sets, so no view outlives its layout.
     */
    public static void reset(ReferenceNumberFragment target) {
        target.answer = null;
        target.questionNo = null;
        target.qhint = null;
        target.questionText = null;
        target.complete = null;
        target.add = null;
    }
}
