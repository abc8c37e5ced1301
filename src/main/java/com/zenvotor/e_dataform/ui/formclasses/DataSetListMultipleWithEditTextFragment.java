/*
 * A form question where each added entry pairs a picked dataset item with typed text. The text is
 * checked against the item's validation pattern before the pair is kept. The add button runs
 * confirmRequired, which sends each failure to safeGuards. When a pick is present, it passes to
 * validateInput, which checks the text through IsValid and RegValidate, stores a {label, value,
 * text} triple in multipleResults and appends "label|text" to the visible summary. getAnswer calls
 * validateNCompleted, which turns the stored triples into DatasetMultiChoicePlusTextBoxAnswerDTO
 * objects and JSON inside a FormResultItem. makeUI sets the keyboard from the item's keyboard type
 * through inputType. The fields editAnswer, inComplete, multipleResults and summary come from
 * DataSetFragmentBase and tie these steps together.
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
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoicePlusTextBoxAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class DataSetListMultipleWithEditTextFragment extends DataSetFragmentBase {
    private final static String TAG = "DSetListMultipleWithEd";
    Button spinner;

    Button ansSummary;

    TextView questionNo;

    TextView questionText;

    TextView label_2;

    Button addAns;

    TextInputEditText answerTxt;

    TextInputLayout answerTxtHolder;

    Button complete;

    Button add;

    TextView summaryList;
    /**
     * These are built once in onCreateView, and they stay null until then. makeUI shows selectOne,
     * validateInput shows selectAnother, and safeGuards compares the spinner text against both.
     */
    private String selectAnother;
    private String selectOne;

    /**
     * The id is stored as a string under "_FormItemID" and parsed back in onCreateView. A null id
     * throws here on toString.
     */
    public static DataSetListMultipleWithEditTextFragment newInstance(UUID id) {
        DataSetListMultipleWithEditTextFragment fragment = new DataSetListMultipleWithEditTextFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", id.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multiple_data_set_edittext_fragment, container, false);
        // Binding must come before the resource strings and listeners below, because the view
        // fields are null until inject fills them.
        ButterKnife.inject(this, view);

        selectAnother = "... " + getResources().getString(R.string.select_another) + " ...";
        selectOne = "... " + getResources().getString(R.string.select_one) + " ...";

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeList();
            }
        });

        ansSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("answerSummary ", "Showing dialog");
                showAnswerSummary();
            }
        });

        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        addAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRequired();
            }
        });

        return view;
    }

    @Override
    protected Button getSpinner() {
        return spinner;
    }

    @Override
    protected Button getMultiAnsSummary() {
        return ansSummary;
    }

    @Override
    protected void makeUI(FormItem formItem) {
        spinner.setText(selectOne);
        Log.d("setQuestion", "Regex: " + formItem.getValidationRegex());
        // setRawInputType changes the keyboard shown without replacing the field's key listener or
        // text transformation.
        answerTxt.setRawInputType(inputType(formItem.getKeyBoardType()));
        answerTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returning false leaves the action unconsumed, so the default handling of the Done key
        // still runs.
        answerTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
        // The second label appears twice, as the text above the box and as the holder's hint.
        label_2.setText(formItem.getLabel2());
        answerTxtHolder.setHint(formItem.getLabel2());
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID resultId) {
        return validateNCompleted(resultId);
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), this.getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void itemSelected(String[] selectedItem) {
        // The log reads elements 0 and 1, so a pick must be non-null with at least two elements.
        Log.d(TAG, "itemSelected: " + selectedItem[0] + " " + selectedItem[1]);
        editAnswer = selectedItem;
    }

    @Override
    protected Pair<FormResultItem, Pair<Boolean[], String[]>> validateNCompleted(UUID resultId) {
        if (inComplete && multipleResults.isEmpty()) {
            return new Pair<>(null, new Pair<>(new Boolean[]{false, false},
                    new String[]{this.getResources().getString(R.string.at_least_one), null}));
        } else if (formItem.isRequired()) {
            if (formDataSetDTO == null) {
                return new Pair<>(null, new Pair<>(new Boolean[]{false, false},
                        new String[]{this.getResources().getString(R.string.required_question), null}));
            } else if (multipleResults.isEmpty()) {
                return new Pair<>(null, new Pair<>(new Boolean[]{false, false},
                        new String[]{this.getResources().getString(R.string.at_least_one_answer), null}));
            }
        }

        String newAnswer = "";
        List<DatasetMultiChoicePlusTextBoxAnswerDTO> newMultiAns = getArrayList();

        if(!newMultiAns.isEmpty()){
            newAnswer = gson.toJson(newMultiAns);
        }

        FormResultItem resultItem = new FormResultItem<>(
                UUID.randomUUID(), formItem.getId(), newMultiAns,
                newAnswer, resultId, false, FormItemType.DatasetMultiChoicePlusTextBox.name()
        );

        // There is no try around getName here, so an exception from it propagates to the caller of
        // getAnswer.
        String ansSummary = formDataSetDTO != null ? formDataSetDTO.getName() : "";

        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, false}, new String[]{ansSummary, null}));

    }

    /**
     * Validate a a string against a given Regex pattern
     *
     * @param RegexExpression the regular expression to validate the string
     * @param response        the string to be validated for compliance to the regular expression
     * @return the result of the matching against expression
     */
    private static boolean RegValidate(String RegexExpression, String response) {
        // matches() needs the whole string to fit. With "\\d+", "12" passes but "12a" fails. The
        // pattern is compiled on every call, so a malformed pattern throws PatternSyntaxException.
        // A null pattern or a null response counts as valid.
        Pattern pattern;
        if (RegexExpression != null && response != null) {
            pattern = Pattern.compile(RegexExpression);
            return pattern.matcher(response).matches();
        }
        return true;
    }

    /**
     * Take input passed and validate again the RegEX string for conformity
     *
     * @param RegexExpression the regular expression to validate the string
     * @param response        the string to be validated
     * @return true if the string passes the validation else false
     */
    private boolean IsValid(String RegexExpression, String response) {
        Log.d("IsValid ", "RegexExpression: " + RegexExpression + " response: " + response);
        // A null, empty or whitespace-only pattern accepts any text. Only a real pattern reaches
        // RegValidate.
        return (RegexExpression == null || RegexExpression.trim().equals("") ||
                RegValidate(RegexExpression, response)
        );
    }

    /**
     * For a required question, typed text is checked first and then a selection; each failure goes
     * through safeGuards. An optional question skips the text check, and without a selection it only
     * asks for one, so an optional question can still be left unanswered.
     */
    private void confirmRequired() {
        Log.d("confirmRequired", "formItem: " + formItem.toString());
        if (formItem.isRequired()) {
            // On a required question, an empty box is flagged on the field itself and through
            // safeGuards before the pick is even looked at.
            if (answerTxt.getText() == null || answerTxt.getText().toString().equals("")) {
                answerTxt.setError(this.getResources().getString(R.string.answer_required));
                safeGuards(this.getResources().getString(R.string.answer_required));
            } else {
                if (editAnswer == null) {
                    safeGuards(getResources().getString(R.string.answer_required_make_selection));
                } else {
                    inComplete = false;
                    Log.d("addAnswer", "Selection: " + editAnswer[0] + " EditTxt Answer: " + answerTxt.getText().toString());
                    validateInput();
                }
            }
        } else if (editAnswer == null) {
            // An optional question without a pick only shows a toast. inComplete and the spinner
            // are left as they were.
            Toast.makeText(getActivity(), getResources().getString(R.string.answer_required_make_selection), Toast.LENGTH_LONG).show();
        } else {
            inComplete = false;
            validateInput();
        }
    }

    /**
     * Text " 5 " with pick "Red" stores {"Red", value, "5"} and shows "Red|5". confirmRequired
     * calls this only once a pick is made.
     */
    private void validateInput() {
        // The raw, untrimmed text is checked but the trimmed text is stored. So with pattern
        // "\\d+", the input " 5 " fails here.
        if (!IsValid(formItem.getValidationRegex(), answerTxt.getText().toString())) {
            safeGuards(getResources().getString(R.string.answer_invalid));
            answerTxt.setTextColor(Color.RED);
            // getValidationText is appended straight after the invalid message to tell the user
            // what the pattern expects.
            answerTxt.setError(getResources().getString(R.string.answer_invalid) + formItem.getValidationText());
        } else {
            inComplete = false;
            // This re-enables a spinner that an earlier safeGuards call may have disabled.
            spinner.setEnabled(true);
            String toDisplay = "|" + answerTxt.getText().toString().trim();
            if (editAnswer != null) {
                toDisplay = editAnswer[0].trim() + "|" + answerTxt.getText().toString().trim();
                multipleResults.insertSorted(new String[]{
                        editAnswer[0].trim(),
                        editAnswer[1],
                        answerTxt.getText().toString().trim()
                });
            }
            Log.d("validateInput", "Edit: " + toDisplay);
            spinner.setText(selectAnother);
            // After the third stored pair the button reads the summary label followed by "(3)".
            ansSummary.setText(String.format("%s (%d)", getResources().getString(R.string.view_multiple_dataset_answer_summary),
                    multipleResults.size()));
            summary += toDisplay + "\n\n";
            answerTxt.setText("");
            // This undoes the red set on an earlier failed check, so the next entry starts in
            // black.
            answerTxt.setTextColor(Color.BLACK);
            // Clearing the pick forces a new choice before the next pair can be added.
            editAnswer = null;
            summaryList.setText(summary);
            Toast.makeText(getActivity(), this.getResources().getString(R.string.answer_added) + "..", Toast.LENGTH_SHORT).show();
            Log.d("validateInput", "summary: " + summary);
        }

    }

    /**
     * Setting inComplete makes validateNCompleted refuse while no pair is stored. The spinner is
     * disabled only when its text is neither prompt, meaning something else is on it. It stays
     * disabled until validateInput succeeds, so that choice stays put while the text is corrected.
     */
    private void safeGuards(String message) {
        Log.d("safeGuards", "Opps: " + message);
        inComplete = true;
        if (!spinner.getText().toString().equals(selectAnother) && !spinner.getText().toString().equals(selectOne)) {
            spinner.setEnabled(false);
        }
        Toast.makeText(getActivity(), message,  Toast.LENGTH_LONG).show();
    }

    @Override
    public void makeSummary(String text) {
        summaryList.setText(text);
    }

    public List<DatasetMultiChoicePlusTextBoxAnswerDTO> getArrayList() {
        // Triples are read as {label, value, text} and passed in the order value, label, text,
        // without trimming again. Their order is that of multipleResults.
        List<DatasetMultiChoicePlusTextBoxAnswerDTO> ansList = new ArrayList<>();
        for (String[] st : multipleResults) {
            ansList.add(new DatasetMultiChoicePlusTextBoxAnswerDTO(st[1], st[0], st[2]));
        }
        return ansList;
    }

    /**
     * Searches for the literal backslash sequences in the pattern text. The "\." check comes
     * first, so a pattern with both "\d" and "\." gets the signed decimal keyboard. A null or
     * empty pattern gets text with sentence caps.
     */
    private int inputType(String regex) {
        String op = regex == null ? "" : regex;
        int inputType;

        if (op.equals("")) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            Log.d("inputType", "TYPE_TEXT_FLAG_CAP_SENTENCES");
        } else if (op.contains("\\.")) {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            Log.d("inputType", "TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED");
        } else if (op.contains("\\d")) {
            inputType = InputType.TYPE_CLASS_NUMBER;
            Log.d("inputType", "TYPE_CLASS_NUMBER | TYPE_CLASS_NUMBER");
        } else {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
        return inputType;
    }

    private int inputType(int keyboardType) {
        // Keyboard type 0 gives text with sentence caps, and 1 gives signed decimal numbers. Any
        // other value, negative ones included, gives plain text.
        int inputType;

        switch (keyboardType) {
            case 0:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        return inputType;
    }
}
