/*
 * Presents a single-choice question as a radio group and turns the checked option into a form
 * answer. makeUI adds one button per answer option, each tagged with its text, value, next target
 * and end flag. A listener copies the checked button's tag into selected. getAnswer reads selected
 * to build the result and to pass on the option's end flag and next value.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.ui.utils.SortedArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RadioButtonFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity{

    public static RadioButtonFragment newInstance(UUID itemID) {
        RadioButtonFragment fragment = new RadioButtonFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", itemID.toString());
        fragment.setArguments(args);

        return fragment;
    }

    TextView questionNo;
    TextView questionText;
    RadioGroup radioGroup;
    Button complete;
    Button add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_btn_fragment, container, false);
        ButterKnife.inject(this, view);

        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        return view;
    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: "+formItem.getOrder()+ " Label: "+formItem.getLabel() );
        questionNo.setText(String.format("%s.",  String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
    }

    @Override
    protected void makeUI(FormItem formItem) {
        List<FormItemAnswer> ans = formItem.getFormItemAnswer();
        // Options are inserted one by one into SortedArray and displayed in the order it yields
        // them.
        SortedArray result = new SortedArray();
        for (FormItemAnswer answer:ans){
            result.insertSorted(answer);
        }
        RadioButton button;
        for (FormItemAnswer answer: result) {
            button = new RadioButton(getActivity());
            button.setText(answer.getText());
            // The tag holds (text, value) first and (next, isEnd) second, and both the listener
            // and getAnswer rely on this shape.
            button.setTag(new Pair<>(new Pair<>(answer.getText(),answer.getValue()), new Pair<>(answer.getNext(),answer.isEnd() )));

            radioGroup.addView(button);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checked = group.findViewById(checkedId);
                // The unchecked cast holds only because every button added above carries a tag of
                // this shape.
                selected = (Pair<Pair<String, String>, Pair<String, Boolean>>) checked.getTag();
            }
        });
    }
    /**
     * This stays null until the user checks an option, and this class never sets it back to null.
     */
    Pair<Pair<String, String>, Pair<String, Boolean>> selected;

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String []>> getAnswer(UUID formResultId){
        if (formItem.isRequired()) {
            if (selected == null) {
                return new Pair<>(null, new Pair<>(new Boolean[]{false, false}, new String[]{getResources().getString(R.string.required_question), null}));
            }
        }

        List<Object> objects = new ArrayList<>();
        if (selected != null) {
            String value = selected.first.second;
            String text = selected.first.first;
            objects.add(new DropdownListAnswerDTO(value, text));
        }

        // The answer is stored under the DropdownList type, the same as a dropdown answer.
        FormResultItem resultItem =new FormResultItem(UUID.randomUUID(),formItem.getId(), objects, objects.isEmpty() ? "" : gson.toJson(objects), formResultId, false, FormItemType.DropdownList.name());
        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, selected == null ? false : selected.second.second}, new String[]{selected == null ? "" : selected.first.first, selected == null ? null : selected.second.first}));
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }
}
