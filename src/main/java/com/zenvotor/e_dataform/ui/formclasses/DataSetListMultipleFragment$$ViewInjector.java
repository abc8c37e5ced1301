/*
 * Binds the eight views of the multiple dataset layout to the fields of
 * DataSetListMultipleFragment, and clears them again. inject looks up each id in source through
 * the ButterKnife finder and casts the view to the field's type. reset sets the same fields back
 * to null.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class DataSetListMultipleFragment$$ViewInjector {
    /**
     * Every lookup is required. The quoted description names the field in ButterKnife's error when
     * the id is absent from source. Each cast throws ClassCastException if the layout holds
     * another view type, so answer_spinner and answers_summary must be Buttons.
     */
    public static void inject(ButterKnife.Finder finder, final DataSetListMultipleFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.answer_spinner, "field 'spinner'");
        target.spinner = (Button) view;
        view = finder.findRequiredView(source, R.id.answers_summary, "field 'ansSummary'");
        target.ansSummary = (Button) view;
        view = finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
        target.questionNo = (TextView) view;
        view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
        target.questionText = (TextView) view;
        view = finder.findRequiredView(source, R.id.answers_add, "field 'addAns'");
        target.addAns = (Button) view;
        view = finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
        target.complete = (Button) view;
        view = finder.findRequiredView(source, R.id.button_add, "field 'add'");
        target.add = (Button) view;
        view = finder.findRequiredView(source, R.id.multi_answers_list, "field 'summaryList'");
        target.summaryList = (TextView) view;
    }

    /**
     * After this runs, all eight view fields are null, so the fragment's listeners and setters
     * must not touch them until inject runs again.
     */
    public static void reset(DataSetListMultipleFragment target) {
        target.spinner = null;
        target.ansSummary = null;
        target.questionNo = null;
        target.questionText = null;
        target.addAns = null;
        target.complete = null;
        target.add = null;
        target.summaryList = null;
    }
}
