/*
 * Shows one free-text question of a form, with an optional barcode scan that fills in the answer.
 * makeUI configures the keyboard from the form item and reveals the scan button when scanning is
 * enabled. The scan button starts BarScannerActivity, and onActivityResult writes the returned
 * "Barcode" extra into the answer field. getAnswer checks the required rule, then the item's
 * regular expression, and only then builds a TextAnswerDTO from the text with its commas replaced.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.ui.barcode.zxing.BarScannerActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class EditTextFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {

    TextInputEditText answer;
    TextInputLayout answerHolder;
    TextView questionNo;
    TextView qhint;
    TextView questionText;
    Button complete;
    Button add;
    Button scan;

    /**
     * Request code that ties the scanner launch to its result in onActivityResult.
     */
    private static final int CODE_CAPTURE = 1103;

    public static EditTextFragment newInstance(UUID formQuestionId) {
        EditTextFragment fragment = new EditTextFragment();
        final Bundle args = new Bundle();
        args.putString("_FormItemID", formQuestionId.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_text_fragment, container, false);
        ButterKnife.inject(this, rootView);

        scan.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), BarScannerActivity.class), CODE_CAPTURE);
        });

        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        return rootView;
    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        String hintText = String.format("%s.  %s", String.valueOf(formItem.getOrder()), formItem.getLabel());
        qhint.setText(hintText);
    }

    @Override
    protected void makeUI(FormItem formItem) {
        answer.setRawInputType(inputType(formItem.getKeyBoardType()));
        answer.setImeOptions(EditorInfo.IME_ACTION_DONE);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so its state after this call depends on whether it was
        // already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // A null scan flag leaves the scan button as laid out and requests no focus; true shows
        // the button, and false focuses the field instead.
        if (formItem.getScan() != null) {
            if (formItem.getScan()) {
                scan.setVisibility(View.VISIBLE);
            } else {
                answer.requestFocus();
            }
        }
    }

    /**
     * Keyboard type 1 gives a signed decimal number keyboard; 0 and every other value give
     * sentence-capitalised text.
     */
    private int inputType(int keyboardtype) {
        int text = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
        number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;

        if (keyboardtype == 0) {
            return text;
        }

        return keyboardtype == 1 ? number : text;
    }

    private boolean RegValidate(String regExpression, String response) {

        // A missing pattern or response counts as valid.
        if (regExpression == null || response == null) return true;

        // matches() requires the whole response to fit, so "\\d{4}" accepts "2024" but rejects
        // "2024a"; the pattern is compiled on every call, and an invalid pattern throws
        // PatternSyntaxException.
        return Pattern.compile(regExpression).matcher(response.toString()).matches();
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {

        // An empty required answer puts the error on the field and returns no result item, with
        // false flags and the required message.
        if (formItem.isRequired()) {
            if (answer.getText() == null || answer.getText().toString().equals("")) {
                Boolean[] validations = new Boolean[]{false, false};
                String[] msg = new String[]{getResources().getString(R.string.required_question), null};
                answer.setError(getResources().getString(R.string.required_question));
                Pair msgList = new Pair(validations, msg);
                return new Pair(null, msgList);
            }
        }

        // Runs for optional answers too, so an empty optional answer must match the pattern unless
        // the pattern is blank.
        if(!IsValid(formItem.getValidationRegex(), answer.getText().toString())) {
            Boolean[] validations = new Boolean[]{false, false};
            String[] msg = new String[]{getResources().getString(R.string.validation_failed) + formItem.getValidationText(), null};
            answer.setError(getResources().getString(R.string.answer_invalid) + formItem.getValidationText());
            return new Pair(null, new Pair(validations,msg));
        }

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard again once the answer has passed both checks.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        List<Object> answerDTOs = new ArrayList<>();
        String answerText = "";

        if (answer != null && answer.getText() != null) {
            answerText = answer.getText().toString();
        }

        // Every comma becomes "^^", and the replaced text is both stored and shown in the summary.
        answerText = removeComma(answerText);

        // Exactly one TextAnswerDTO is added, even when the text is empty.
        answerDTOs.add(new TextAnswerDTO(answerText));

        FormResultItem formResultItem = new FormResultItem(UUID.randomUUID(), formItem.getId(), answerDTOs, gson.toJson(answerDTOs), formResultId, false, FormItemType.Text.name());
        Boolean[] validations = new Boolean[]{true, false};
        String[] msg = new String[]{answerText, null};
        Pair msgList = new Pair(validations, msg);

        return new Pair(formResultItem, msgList);
    }

    @Override
    public void formEnd() {
        // Shows the completion toast and swaps the add button for the summary button.
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();

        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    /**
     * A null, empty or whitespace-only pattern accepts any response before RegValidate is reached.
     */
    public boolean IsValid(String RegexExpression, String response){

        Log.d("IsValid ", "RegexExpression: " + RegexExpression + " response: " + response);

        if(RegexExpression == null || RegexExpression.trim().equals("")) return true;

        return RegValidate(RegexExpression, response);
    }

    private void readBarCode(){
    }

    private String removeComma(String strResponse) {
        // For example, "1,200,5" becomes "1^^200^^5".
        return strResponse.replace(",", "^^");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("EditTextFragment", "onActivityResult");

        // The scanner delivers its result with result code 0
        if (resultCode == 0) {
            // Only a scan launched with CODE_CAPTURE and carrying data fills the field, replacing
            // any typed text.
            if (requestCode == CODE_CAPTURE && data != null) {
                String barcodeData = data.getStringExtra("Barcode");
                answer.setText(barcodeData);
            }
        } else if (resultCode == 16) {
            Log.d("EditTextFragment", "onActivityResult RESULT_CANCELED");
        }
    }
}
