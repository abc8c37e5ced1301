/*
 * Shows one date question of a form and turns the chosen date into a form result. onCreateView
 * restores the question id from the arguments and creates the date listener, and makeUI seeds
 * today's date. Every date change, whether from seeding or from the picker, passes through
 * updateDisplay, which refreshes the button label and rewrites AnswerText as a JSON date string.
 * getAnswer parses AnswerText back with the shared gson instance that updateDisplay sets, then
 * builds the result and the summary text.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.DateAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DateFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {

    private static final String TAG = "DateFragment";

    TextView questionNo;
    TextView questionText;
    Button mPickDate;
    Button complete;
    Button add;

    /**
     * JSON string of the chosen date, including its surrounding quotes; it stays null until
     * updateDisplay runs.
     */
    String AnswerText;
    /**
     * Date parts as Calendar and DatePicker use them, so mMonth is zero based (0 is January).
     */
    int mDay, mMonth, mYear;


    public static DateFragment newInstance(UUID formQuestionId ) {

        final DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        // Stored as a string under "_FormItemID", the key onCreateView reads back into questionId.
        args.putString("_FormItemID", formQuestionId.toString());
        fragment.setArguments(args);

        return fragment;
    }

    protected DatePickerDialog.OnDateSetListener mDateSetListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.date_fragment, container, false);
        ButterKnife.inject(this, rootView);

        if (getArguments() != null) {
            questionId =  UUID.fromString(getArguments().getString("_FormItemID"));
        }

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                updateDisplay();

            }
        };

        return rootView;
    }

    @Override
    protected void setQuestion(){
        Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        questionNo.setText(String.valueOf(formItem.getOrder()) + ".");
        questionText.setText(formItem.getLabel());
    }

    @Override
    protected void makeUI(FormItem formItem){

        // Starts from the device's current date, so the picker opens on today and a date answer
        // exists without any pick.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDisplay();

        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d(TAG, "validate: " + mYear);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
                dpd.show();
            }
        });

    }

    private void updateDisplay() {
        // The label shows month-day-year with the month shifted to one based, so mYear 2024,
        // mMonth 2, mDay 5 gives "3-5-2024 " after the date string resource.
        mPickDate.setText(getResources().getString(R.string.date) + ": "
                        + new StringBuilder()
                        .append(mMonth + 1).append("-")
                        .append(mDay).append("-")
                        .append(mYear).append(" "));

        // The shared gson is replaced here with one whose date format has no zone, and getAnswer
        // parses AnswerText with this same instance.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = gsonBuilder.create();

        Calendar c = Calendar.getInstance();
        // The deprecated Date constructor takes the year minus 1900 and a zero based month; the
        // time of day comes from the current clock, not the picker.
        Date date = new Date(mYear - 1900, mMonth, mDay, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

        Type typeToken = new TypeToken<Date>(){}.getType();
        // Serializing a lone Date yields a quoted JSON string in the set format, for example
        // "2024-03-05T14:30:00".
        AnswerText = gson.toJson(date, typeToken);
    }

    @Override
    public void formEnd(){
        Toast.makeText( getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();

        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {

        // A required question fails only when no date was ever set, returning a null result item
        // with false flags and the required message.
        if(formItem.isRequired()) {
            if (AnswerText == null ) {
                Boolean[] validations = new Boolean[]{false, false};
                String[] msg = new String[]{getResources().getString(R.string.required_question), null};
                Pair msgList = new Pair(validations, msg);
                return new Pair(null, msgList);
            }
        }

        List<Object> answerDTOs = new ArrayList<>();
        String jsonAnswer = "";

        Log.d(TAG, "getAnswer AnswerText: " + AnswerText);

        // A parse failure is printed and leaves answerDTOs empty and jsonAnswer as the empty
        // string, yet a result item is still returned.
        if(AnswerText != null){
            try {
                Date date = gson.fromJson(AnswerText, Date.class);
                answerDTOs.add(new DateAnswerDTO(date));
                jsonAnswer = gson.toJson(answerDTOs);
            }
            catch(Exception e){e.printStackTrace();}
        }

        FormResultItem formResultItem = new FormResultItem(UUID.randomUUID(), formItem.getId(), answerDTOs, jsonAnswer, formResultId, false, FormItemType.Date.name());
        Boolean[] validations = new Boolean[]{true, false};
        String msgAnswer =  "";

        // The summary text is the JSON string without its quotes.
        if(AnswerText != null){ msgAnswer =  removeDoubleQ(AnswerText); }

        String[] msg = new String[]{msgAnswer, null};
        Pair msgList = new Pair(validations, msg);

        return new Pair(formResultItem, msgList);
    }

    /**
     * Removes every double quote, so "\"2024-03-05T14:30:00\"" becomes 2024-03-05T14:30:00.
     */
    private String removeDoubleQ(String strResponse){
        return strResponse.replace("\"","");
    }


}
