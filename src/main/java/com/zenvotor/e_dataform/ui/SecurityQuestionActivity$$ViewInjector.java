/*
 * Binds the four security question widgets from a layout source into the activity's fields, and
 * clears them again. inject must run before the listeners touch the fields; reset nulls every
 * field.
 */
package com.zenvotor.e_dataform.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class SecurityQuestionActivity$$ViewInjector {
    /**
     * findRequiredView raises an error naming the quoted field when an id is absent, so a layout
     * without these ids fails here.
     */
    public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.SecurityQuestionActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sq_answer, "field 'SecurityAnswer'");
        target.SecurityAnswer = (EditText) view;
        view = finder.findRequiredView(source, R.id.sq_question, "field 'spinner'");
        target.spinner = (Button) view;
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel'");
        target.cancel = (Button) view;
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'ok'");
        target.ok = (Button) view;
    }

    public static void reset(com.zenvotor.e_dataform.ui.SecurityQuestionActivity target) {
        target.SecurityAnswer = null;
        target.spinner = null;
        target.cancel = null;
        target.ok = null;
    }
}
