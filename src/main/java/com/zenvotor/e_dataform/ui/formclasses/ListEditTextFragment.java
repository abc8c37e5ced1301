/*
 * Shows a form question where the user types several text answers, one at a time, and submits them
 * together as one list. The add-answer button runs confirmRequired and then validateInput.
 * validateInput checks the text against the item's regex. When the text passes, it is stored in
 * the inherited multipleResults, appended to the summary text, and the counter label is refreshed.
 * getAnswer later turns the stored entries into one JSON-backed result. It returns an error
 * message instead when an entry failed or a required item has no entries. formItem, summary,
 * inComplete and gson are also inherited state shared with the base class.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.TextListAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListEditTextFragment extends DataSetFragmentBase
{
	TextInputEditText answerTxt;
	TextInputLayout answerTxtHolder;
	Button ansSummary;
	Button complete;
	Button add;
	TextView questionNo;
	TextView questionText;
	Button addAns;
	TextView summaryList;

	/**
	 * Stores the item UUID as a string under "_FormItemID"; onCreateView parses it back into
	 * questionId.
	 */
	public static ListEditTextFragment newInstance(UUID itemID)
	{
		ListEditTextFragment fragment = new ListEditTextFragment();
		Bundle bundle = new Bundle();
		bundle.putString("_FormItemID", itemID.toString());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.list_edit_text_fragment, container, false);

		// The widget fields stay null until inject runs, so it has to come before the listeners
		// below are attached.
		ButterKnife.inject(this, v);

		ansSummary.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("answerSummary ", "Showing dialog");
				showAnswerSummary();
			}
		});

		// Without arguments, questionId keeps whatever value it had before.
		if (getArguments() != null)
			questionId = UUID.fromString(getArguments().getString("_FormItemID"));

		addAns.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("addAnswer", " EditTxt Answer: " + answerTxt.getText().toString());
				confirmRequired();
			}
		});
		return v;
	}

	@Override
	protected Button getMultiAnsSummary()
	{
		return ansSummary;
	}

	@Override
	protected Button getSpinner()
	{
		return null;
	}

	@Override
	protected void makeUI(final FormItem formItem)
	{
		Log.d("setQuestion", "Regex: " + formItem.getValidationRegex());

		// Picks the keyboard from the item's keyboard type, makes the action key "Next", and
		// returns false from the listener, so the editor still does its default handling of the
		// action.
		answerTxt.setRawInputType(inputType(formItem.getKeyBoardType()));
		answerTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		answerTxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				return false;
			}
		});
	}

	@Override
	protected void setQuestion()
	{
		Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
		// An order of 3 is shown as "3.", and the label is used both as the question text and as
		// the input hint.
		questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
		questionText.setText(formItem.getLabel());
		answerTxtHolder.setHint(formItem.getLabel());
	}

	@Override
	public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID resultSetId)
	{
		return validateNCompleted(resultSetId);
	}

	/**
	 * Returns a pair whose first part is the result, or null on failure, and whose second part
	 * holds a flag array and a message array. While inComplete is set, the message is the
	 * error-in-answer text. A required item with no stored entries asks for at least one answer.
	 * Otherwise the first flag is true and the message is empty. In every branch the second flag
	 * is false and the second message is null.
	 */
	@Override
	protected Pair<FormResultItem, Pair<Boolean[], String[]>> validateNCompleted(UUID resultSetId)
	{
		Pair<FormResultItem, Pair<Boolean[], String[]>> result;
		Boolean[] booleans;

		if (inComplete)
		{
			booleans = new Boolean[]{false, false};
			String[] strings = {getResources().getString(R.string.error_in_answer), null};
			result = new Pair<>(null, new Pair<>(booleans, strings));

		} else
		{
			if (formItem.isRequired() && multipleResults.isEmpty())
			{
				booleans = new Boolean[]{false, false};
				String[] strings = {getResources().getString(R.string.at_least_one_answer), null};
				result = new Pair<>(null, new Pair<>(booleans, strings));
			} else
			{
				booleans = new Boolean[]{true, false};
				String[] strings = {"", null};
				List<TextListAnswerDTO> arrayList = getArrayList();

				// An empty list is stored as "" rather than as a serialized empty array. Two
				// entries give a JSON array of two answer objects.
				String jsonValue = !arrayList.isEmpty() ? gson.toJson(arrayList) : "";
				FormResultItem<TextListAnswerDTO> formResultItem = new FormResultItem<>
						(UUID.randomUUID(), formItem.getId(), arrayList, jsonValue, resultSetId, false, FormItemType.TextList.name());
				result = new Pair<>(formResultItem, new Pair<>(booleans, strings));
			}
		}
		return result;
	}

	/**
	 * Reads only slot 0 of each stored pair; validateInput puts the same trimmed text in both
	 * slots.
	 */
	private List<TextListAnswerDTO> getArrayList()
	{
		List<TextListAnswerDTO> list = new ArrayList<>();
		for (String[] strings : multipleResults)
		{
			list.add(new TextListAnswerDTO(strings[0]));
		}
		return list;
	}

	/**
	 * Replaces the add button with the complete button once the form has ended.
	 */
	@Override
	public void formEnd()
	{
		Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
		add.setVisibility(View.GONE);
		complete.setVisibility(View.VISIBLE);
	}

	@Override
	protected void itemSelected(String[] editAnswer)
	{
		this.editAnswer = editAnswer;
	}

	/**
	 * Type 0 gives text with sentence capitalization, and 1 gives a signed decimal number. Any
	 * other value gives plain text.
	 */
	private int inputType(int keyboardType)
	{
		switch (keyboardType)
		{
			case 0:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			case 1:
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED |
						InputType.TYPE_NUMBER_FLAG_DECIMAL;
			default:
				return InputType.TYPE_CLASS_TEXT;
		}
	}

	/**
	 * Returns true when either argument is null. Otherwise the whole response must match: with a
	 * regex of "\\d+", "12" passes and "12a" fails. A malformed regex throws from Pattern.compile.
	 */
	private static boolean RegValidate(String RegexStr, String resp)
	{
		boolean result = true;

		if (RegexStr != null && resp != null)
		{
			Pattern pt = Pattern.compile(RegexStr);

			Matcher m = pt.matcher(resp);

			result = m.matches();
		}
		return result;

	}

	private boolean IsValid(String RegexStr, String resp)
	{
		Log.d("IsValid ", "RegexExpression: " + RegexStr + " response: " + resp);
		// A regex that is null or only whitespace accepts any response, so a regex check happens
		// only when the item sets a pattern.
		return ((RegexStr == null) || (RegexStr.trim().equals(""))) || RegValidate(RegexStr, resp);
	}

	/**
	 * A required item with empty text gets an inline error and nothing is stored. In every other
	 * case inComplete is cleared and the text goes on to validateInput.
	 */
	private void confirmRequired()
	{
		Log.d("confirmRequired", "formItem: " + formItem.toString());

		if (formItem.isRequired())
		{
			if (answerTxt.getText() == null || (answerTxt.getText().toString().equals("")))
			{
				answerTxt.setError(getResources().getString(R.string.answer_required));
			} else
			{
				inComplete = false;
				validateInput();
			}
		} else
		{
			inComplete = false;
			validateInput();
		}
	}

	private void validateInput()
	{
		// On failure the text stays in the field and turns red, and the item's validation message
		// is appended to the error.
		if (!IsValid(formItem.getValidationRegex(), answerTxt.getText().toString()))
		{
			answerTxt.setError(getResources().getString(R.string.invalid) + ". " + formItem.getValidationText());
			answerTxt.setTextColor(Color.RED);

		} else
		{
			inComplete = false;
			// After a valid entry is stored, the field is cleared for the next entry and the
			// colour goes back from the red set on failure. The button label shows the running
			// count, for example "(3)" after three adds.
			multipleResults.insertSorted(new String[]{answerTxt.getText().toString().trim(), answerTxt.getText().toString().trim()});
			summary += answerTxt.getText().toString().trim() + "\n\n";
			answerTxt.setText("");
			answerTxt.setTextColor(Color.BLACK);
			ansSummary.setText(getResources().getString(R.string.view_multiple_dataset_answer_summary) + " (" + multipleResults.size() + ")");
			summaryList.setText(summary);
			Toast.makeText(getActivity(), getResources().getString(R.string.answer_added) + "..", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void makeSummary(String summary)
	{
		summaryList.setText(summary);
	}
}
