/*
 * Presents a question whose answer is a reference code produced by the app rather than typed in.
 * The code is made once when the fragment is constructed, shown by makeUI, and returned unchanged
 * by getAnswer, so the displayed value and the stored value match.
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
import com.zenvotor.e_dataform.dto.answers.ReferenceNumberDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.utils.ReferenceGen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReferenceNumberFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {

    public static ReferenceNumberFragment newInstance(UUID itemID) {
        ReferenceNumberFragment fragment = new ReferenceNumberFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", itemID.toString());
        fragment.setArguments(args);

        return fragment;
    }

    TextView answer;
    TextView questionNo;
    TextView qhint;
    TextView questionText;
    Button complete;
    Button add;

    /**
     * The code is built once per instance, so a recreated fragment gets a fresh code.
     */
    String referenceNumber = ReferenceGen.generateReferenceCode();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reference_fragment, container, false);

        ButterKnife.inject(this, view);
        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }
        return view;
    }

    @Override
    protected void makeUI(FormItem formItem) {
        answer.setText(referenceNumber);
    }

    @Override
    protected void setQuestion() {
        Log.d("ReferenceNumberFragment", "Order: "+formItem.getOrder()+ " Label: "+formItem.getLabel() );
        questionNo.setText(String.format("%s.",  String.valueOf(formItem.getOrder())));
        // The hint repeats the order and the label: for example, order 3 and label "Ref" give "3.
        // Ref". questionText is not set here.
        String txt = String.format("%s.  %s",  String.valueOf(formItem.getOrder()), formItem.getLabel());
        qhint.setText(txt);
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {
        List<Object> objects = new ArrayList<>();
        objects.add(new ReferenceNumberDTO(referenceNumber));
        FormResultItem resultItem =new FormResultItem(UUID.randomUUID(),formItem.getId(), objects, gson.toJson(objects), formResultId, false, FormItemType.ReferenceNumber.name());
        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, false}, new String[]{referenceNumber, null}));
    }

    @Override
    public void formEnd() {
        // Swaps the add button for the complete button after the completion toast.
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }
}
