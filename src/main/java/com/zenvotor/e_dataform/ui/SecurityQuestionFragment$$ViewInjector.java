/*
 * Binds five widgets of the security question layout to the fragment's fields and clears them
 * again. Besides the four buttons and answer field it binds the question text view, which
 * onActivityResult writes to.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class SecurityQuestionFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.SecurityQuestionFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sq_answer, "field 'SecurityAnswer'");
        target.SecurityAnswer = (EditText) view;
        view = finder.findRequiredView(source, R.id.sq_question, "field 'spinner'");
        target.spinner = (Button) view;
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel'");
        target.cancel = (Button) view;
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'ok'");
        target.ok = (Button) view;
        // findRequiredView raises an error naming the quoted field if the id is absent, so a
        // layout without sq_question_text fails at binding.
        view = finder.findRequiredView(source, R.id.sq_question_text, "field 'qText'");
        target.qText = (TextView) view;
    }

    /**
     * Nulls all five fields; inject must run again before the listeners can use them.
     */
    public static void reset(com.zenvotor.e_dataform.ui.SecurityQuestionFragment target) {
        target.SecurityAnswer = null;
        target.spinner = null;
        target.cancel = null;
        target.ok = null;
        target.qText = null;
    }
}
