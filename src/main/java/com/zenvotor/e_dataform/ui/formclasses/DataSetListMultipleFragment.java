/*
 * A form question screen where the user adds several dataset entries one at a time. onCreateView
 * inflates the layout, binds the views and wires three buttons: the picker calls makeList, the
 * summary button calls showAnswerSummary, and the add button calls pushAnswer. A pick arrives
 * through itemSelected into editAnswer. pushAnswer then moves it into multipleResults and the
 * visible summary text, and clears editAnswer. getAnswer returns validateNCompleted, which either
 * refuses with a message or wraps the collected list, and its JSON, in a FormResultItem. The state
 * these steps share (editAnswer, multipleResults, summary, inComplete, formDataSetDTO) lives in
 * DataSetFragmentBase.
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

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DataSetListMultipleFragment extends DataSetFragmentBase {

    /**
     * The view fields are package-private so DataSetListMultipleFragment$$ViewInjector can assign
     * them. They are null before inject and after reset.
     */
    Button spinner;

    Button ansSummary;

    TextView questionNo;

    TextView questionText;

    Button addAns;

    Button complete;

    Button add;

    TextView summaryList;

    /**
     * The id travels as a string under "_FormItemID", and onCreateView parses it back with
     * UUID.fromString. A null id throws here on toString.
     */
    public static DataSetListMultipleFragment newInstance(UUID id) {
        DataSetListMultipleFragment fragment = new DataSetListMultipleFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", id.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multiple_data_set_fragment, container, false);
        // Binding must come before the listener calls below, because the view fields are null
        // until inject fills them.
        ButterKnife.inject(this, view);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeList();
            }
        });
        ansSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnswerSummary();
            }
        });
        addAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushAnswer();
            }
        });

        // questionId is only assigned when arguments exist, so a fragment not made through
        // newInstance keeps whatever value the base class holds.
        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        return view;
    }

    @Override
    protected void makeUI(FormItem formItem) {
        spinner.setText("... " + this.getResources().getString(R.string.select_one) + " ...");
    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        // For an item with order 3 this shows "3.".
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID resultId) {
        return validateNCompleted(resultId);
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), this.getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        // Once the form is at its end, the add button is hidden and the complete button takes its
        // place.
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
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
    protected void itemSelected(String[] selectedItem) {
        // The pick is kept only until the next add or the next pick. Element 0 is the text shown
        // in the summary, and element 1 is stored as given.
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
                        new String[]{this.getResources().getString(R.string.at_least_one), null}));

            }else if (multipleResults.isEmpty()) {
                return new Pair<>(null, new Pair<>(new Boolean[]{false, false},
                        new String[]{this.getResources().getString(R.string.at_least_one_answer), null}));
            }
        }

        // With no entries the stored answer stays "", not a JSON empty array.
        String newAnswer = "";
        List<DatasetMultiChoiceAnswerDTO> newMultiAns = getArrayList();
        if(!multipleResults.isEmpty()){
            newAnswer = gson.toJson(newMultiAns);
        }

        FormResultItem resultItem = new FormResultItem<>(
                UUID.randomUUID(), formItem.getId(), newMultiAns, newAnswer,
                resultId, false, FormItemType.DatasetMultiChoice.name()
        );

        // If formDataSetDTO is null on an optional question, the summary is empty.
        String ansSummary;
        // If getName throws, the summary becomes the text "NULL" instead of failing the whole
        // answer.
        try {
            ansSummary = formDataSetDTO == null ? "" : formDataSetDTO.getName();
        } catch (Exception e) {
            e.printStackTrace();
            ansSummary = "NULL";
        }

        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, false}, new String[]{ansSummary, null}));
    }

    private List<DatasetMultiChoiceAnswerDTO> getArrayList() {
        List<DatasetMultiChoiceAnswerDTO> ansList = new ArrayList<>();
        // The entries come in multipleResults order. Each pick is passed as element 1 first and
        // then the trimmed element 0.
        for (String[] st : multipleResults) {
            ansList.add(new DatasetMultiChoiceAnswerDTO(st[1], st[0].trim()));
        }
        return ansList;
    }

    private void pushAnswer() {
        Log.d("addAnswer", "Selection: " + Arrays.toString(editAnswer));
        // A required question without a pick shows a toast and sets inComplete. An optional
        // question without a pick does nothing.
        if (formItem.isRequired()) {
            if (editAnswer == null) {
                Toast.makeText(getActivity(), this.getResources().getString(R.string.selection_first), Toast.LENGTH_SHORT).show();
                inComplete = true;
            } else {
                insertToList();
            }
        } else if (editAnswer != null) {
            insertToList();
        }
    }

    private void insertToList() {
        // For a pick {" Red ", "r1"}, "Red" plus a blank line is appended to summary, and {"Red",
        // "r1"} goes into multipleResults. After the second add the summary button ends in "(2)".
        // The summary text keeps add order, while multipleResults uses insertSorted order.
        summary += editAnswer[0].trim() + "\n\n";
        // Keep the results sorted
        multipleResults.insertSorted(new String[]{editAnswer[0].trim(), editAnswer[1]});
        spinner.setText("... " + this.getResources().getString(R.string.select_another) + " ...");
        ansSummary.setText(this.getResources().getString(R.string.view_multiple_dataset_answer_summary) + " (" + multipleResults.size() + ")");
        Toast.makeText(getActivity(), this.getResources().getString(R.string.answer_added), Toast.LENGTH_SHORT).show();
        // Clearing the pick means the same entry cannot be added again without choosing it again.
        // It also makes the next add without a pick hit the missing-selection path.
        editAnswer = null;
        summaryList.setText(summary);
        inComplete = false;
    }

    @Override
    public void makeSummary(String text) {
        // This replaces the whole entry list text, not just the summary field.
        summaryList.setText(text);
    }

}
