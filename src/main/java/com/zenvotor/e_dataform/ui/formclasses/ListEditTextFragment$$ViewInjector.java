/*
 * Attaches the widgets of the inflated list-entry layout to the fragment's package-visible fields,
 * and detaches them again. Call inject after the layout is inflated and before any of those fields
 * are used. Call reset once the view is gone, so the fragment stops holding widgets it no longer
 * shows.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ListEditTextFragment$$ViewInjector
{
	/**
	 * Finds each widget by resource id through the ButterKnife Finder and casts it to the field's
	 * type. The quoted field name labels the error raised when a required view is missing from the
	 * layout.
	 */
	public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.ListEditTextFragment target, Object source)
	{
		target.answerTxt =
				(TextInputEditText)finder.findRequiredView(source, R.id.answer_multi, "field 'answerTxt'");
		target.answerTxtHolder =
				(TextInputLayout)finder.findRequiredView(source, R.id.answer_multi_holder, "field 'answerTxtHolder'");
		target.ansSummary =
				(Button)finder.findRequiredView(source, R.id.answers_summary, "field 'ansSummary'");
		target.complete =
				(Button)finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
		target.add =
				(Button)finder.findRequiredView(source, R.id.button_add, "field 'add'");
		target.questionNo =
				(TextView)finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
		target.questionText =
				(TextView)finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
		target.addAns =
				(Button)finder.findRequiredView(source, R.id.answers_add, "field 'addAns'");
		target.summaryList =
				(TextView)finder.findRequiredView(source, R.id.multi_answers_list, "field 'summaryList'");
	}

	/**
	 * Nulls the same nine fields that inject fills, so any later use of them needs a fresh inject.
	 */
	public static void reset(com.zenvotor.e_dataform.ui.formclasses.ListEditTextFragment target)
	{
		target.answerTxt = null;
		target.answerTxtHolder = null;
		target.ansSummary = null;
		target.complete = null;
		target.add = null;
		target.questionNo = null;
		target.questionText = null;
		target.addAns = null;
		target.summaryList = null;
	}
}
