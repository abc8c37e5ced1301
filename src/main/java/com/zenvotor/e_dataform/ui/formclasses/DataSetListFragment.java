/*
 * A single-choice question answered from a data set: the spinner button opens the base class's
 * searchable option popup, and the option clicked there, held in formDataSetDTO, becomes the
 * answer. onCreateView inflates the layout, injects the views and reads the form item id from the
 * arguments that newInstance sets. getAnswer turns the current choice into a result item plus
 * status flags. The base-class hooks for multiple answers do nothing or return null here.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.DatasetSingleChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DataSetListFragment extends DataSetFragmentBase {

    /**
     * The id is stored as a string under "_FormItemID" and parsed back in onCreateView.
     */
    public static DataSetListFragment newInstance(UUID itemID) {
        DataSetListFragment fragment = new DataSetListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_FormItemID", itemID.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.spinner_fragment, container, false);

        // Injection must come before the listener, since spinner is null until then.
        ButterKnife.inject(this, v);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSetListFragment.this.makeList();
            }
        });


        // Without arguments questionId keeps whatever value it already had.
        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        return v;
    }

    @Override
    protected void makeUI(FormItem item) {
        // Shows the placeholder until an option is clicked, when the base adapter replaces the
        // text with the option name.
        spinner.setText("... " + getResources().getString(R.string.select_one) + " ...");

    }

    @Override
    protected void setQuestion() {
        Log.d("DataSetListFragment", "setQuestion Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        // An item with order 4 is shown as "4.".
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {
        FormResultItem<DatasetSingleChoiceAnswerDTO> result;
        String data = "";
        // A required question with no option chosen yields no result item, flags {false, false}
        // and the required-question message.
        if (formItem.isRequired() && formDataSetDTO == null) {
            return new Pair<>(null,
                    new Pair<Boolean[], String[]>(new Boolean[]{false, false}, new String[]{getResources().getString(R.string.required_question), null}));
        } else {

            DatasetSingleChoiceAnswerDTO answerDTO = null;
            List<DatasetSingleChoiceAnswerDTO> selectedItems = new ArrayList<>();

            // At most one answer is added, since only one option can be held at a time.
            if (formDataSetDTO != null) {
                answerDTO = new DatasetSingleChoiceAnswerDTO(formDataSetDTO.getCode(), formDataSetDTO.getName());
                selectedItems.add(answerDTO);
            }
            // An optional question left blank keeps data as the empty string and the answer list
            // empty.
            if (!selectedItems.isEmpty()) {
                data = gson.toJson(selectedItems);
            }

            result = new FormResultItem<>(UUID.randomUUID(),formItem.getId(), selectedItems, data, formResultId, false, FormItemType.DatasetSingleChoice.name());

            // Flags {true, false} and the chosen name, or an empty string when nothing was chosen.
            return new Pair<>(result, new Pair<Boolean[], String[]>(new Boolean[]{true, false}, new String[]{formDataSetDTO!=null?formDataSetDTO.getName() : "", null})
            );
        }
    }

    @Override
    protected Pair<FormResultItem, Pair<Boolean[], String[]>> validateNCompleted( UUID formResultId) {
        return null;
    }


    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        // Swaps the add button for the complete button once the form reaches its end.
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    @Override
    protected Button getSpinner() {
        return spinner;
    }

    @Override
    protected Button getMultiAnsSummary() {
        return null;
    }

    @Override
    protected void itemSelected(String[] selection) {

    }

    @Override
    public void makeSummary(String summary) {

    }


    @InjectView(R.id.answer_spinner)
    Button spinner;


    @InjectView(R.id.question_number)
    TextView questionNo;

    @InjectView(R.id.question_text)
    TextView questionText;

    @InjectView(R.id.button_summary)
    Button complete;

    @InjectView(R.id.button_add)
    Button add;
}
