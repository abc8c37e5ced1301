/*
 * Binds the eleven views of the dataset-plus-text layout to the fields of
 * DataSetListMultipleWithEditTextFragment, and clears them again. inject looks up each id in
 * source through the ButterKnife finder and casts the view to the field's type. Beyond the picker,
 * summary and question views, it binds the second label, the text box and its Material holder.
 * reset sets every one of those fields back to null.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DataSetListMultipleWithEditTextFragment$$ViewInjector {
    /**
     * Every lookup is required, and the quoted description names the field in ButterKnife's error
     * when the id is absent. answer_multi must be a TextInputEditText and answer_multi_holder a
     * TextInputLayout, or the cast throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final DataSetListMultipleWithEditTextFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.answer_spinner, "field 'spinner'");
        target.spinner = (Button) view;
        view = finder.findRequiredView(source, R.id.answers_summary, "field 'ansSummary'");
        target.ansSummary = (Button) view;
        view = finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
        target.questionNo = (TextView) view;
        view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
        target.questionText = (TextView) view;
        view = finder.findRequiredView(source, R.id.label_2, "field 'label_2'");
        target.label_2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.answers_add, "field 'addAns'");
        target.addAns = (Button) view;
        view = finder.findRequiredView(source, R.id.answer_multi, "field 'answerTxt'");
        target.answerTxt = (TextInputEditText) view;
        view = finder.findRequiredView(source, R.id.answer_multi_holder, "field 'answerTxtHolder'");
        target.answerTxtHolder = (TextInputLayout) view;
        view = finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
        target.complete = (Button) view;
        view = finder.findRequiredView(source, R.id.button_add, "field 'add'");
        target.add = (Button) view;
        view = finder.findRequiredView(source, R.id.multi_answers_list, "field 'summaryList'");
        target.summaryList = (TextView) view;
    }

    /**
     * After this runs, the fragment's view fields are all null, so its click, validation and
     * summary code must not run until inject is called again.
     */
    public static void reset(DataSetListMultipleWithEditTextFragment target) {
        target.spinner = null;
        target.ansSummary = null;
        target.questionNo = null;
        target.questionText = null;
        target.label_2 = null;
        target.addAns = null;
        target.answerTxt = null;
        target.answerTxtHolder = null;
        target.complete = null;
        target.add = null;
        target.summaryList = null;
    }
}
