/*
 * Shows the editable summary of one form result as a vertical card list and writes the user's
 * edits back to storage. newInstance stores the result id in the arguments. onCreateView binds the
 * views, reads the id back and starts GetSummary, which loads the items off the main thread behind
 * a progress dialog and hands them to ResultSummaryListAdapterNew with this fragment as its
 * callback. The adapter reports back through itemClicked and the update methods. Each update
 * method fetches the result item by id, replaces its answer with a one-element JSON array and
 * saves it.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.answers.DateAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.ui.utils.ResultSummaryListAdapterNew;
import com.zenvotor.e_dataform.ui.utils.SummaryItemNew;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SummaryFragmentNew extends Fragment implements FormProcessActivity.CallFromActivity,
        ResultSummaryListAdapterNew.ItemCallBack {
    
    /**
     * The three view fields are null until ButterKnife.inject in onCreateView fills them.
     */
    @InjectView(R.id.cardList)
    RecyclerView recList;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.card_view)
    CardView cardView;

    /**
     * Parsed from the "_ResultID" argument; it stays null when the fragment has no arguments, and
     * GetSummary then passes null to getEditableSummary.
     */
    UUID resultId;
    /**
     * Holds the load for the current view; onDestroyView uses it to cancel that load and close its
     * dialog.
     */
    GetSummary getSummary;
    /**
     * Serializes the text and radio answers; date answers use a Gson of their own with a fixed
     * date pattern.
     */
    protected Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void formEnd() { }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {

        return null;
    }

    @Override
    public void itemClicked(boolean hide) {
        Log.d("SummaryFragmentNew", "hide: " + hide);
        // GONE takes the card out of the layout, so it also frees its space, unlike INVISIBLE.
        if (hide) {
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTextAnswer(UUID resultItemId, String answer) {
        try {
            IFormResultItemRepo formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            FormResultItem resultItem = formResultItemRepositoryContract.getById(resultItemId);
            // If building the JSON fails here, the item is still saved below with its previous
            // answer.
            try {
                List<Object> answers = new ArrayList<Object>();
                answers.add(new TextAnswerDTO(answer));
                resultItem.setItemAnswer(gson.toJson(answers));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            formResultItemRepositoryContract.save(resultItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateDateAnswer(UUID resultItemId, Date date) {
        try {

            IFormResultItemRepo formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            FormResultItem resultItem = formResultItemRepositoryContract.getById(resultItemId);
            try {
                List<Object> answers = new ArrayList<Object>();
                answers.add(new DateAnswerDTO(date));
                // This Gson writes the date as text in the yyyy-MM-dd'T'HH:mm:ss pattern, with no
                // zone and no milliseconds, rather than in the format of the shared gson's
                // DateTypeAdapter.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                resultItem.setItemAnswer(gson.toJson(answers));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            formResultItemRepositoryContract.save(resultItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateRadioAnswer(UUID resultItemId, DropdownListAnswerDTO radioItem) {
        try {
            IFormResultItemRepo formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            FormResultItem resultItem = formResultItemRepositoryContract.getById(resultItemId);
            try {
                List<Object> answers = new ArrayList<Object>();
                // The DTO is stored as given, wrapped in a one-element list so that every answer
                // type has the same array shape.
                answers.add(radioItem);
                resultItem.setItemAnswer(gson.toJson(answers));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            formResultItemRepositoryContract = Repositoryregistry.getRepository(IFormResultItemRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            formResultItemRepositoryContract.save(resultItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A Bundle cannot hold a UUID, so the id travels as its string form and onCreateView parses it
     * back with UUID.fromString. resultId must not be null.
     */
    public static SummaryFragmentNew newInstance(UUID resultId) {

        SummaryFragmentNew fragment = new SummaryFragmentNew();
        Bundle args = new Bundle();
        args.putString("_ResultID", resultId.toString());
        fragment.setArguments(args);

        return fragment;
    }


    public SummaryFragmentNew() {
        super();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SummaryFragmentNew", "onCreateView: "+(savedInstanceState == null));
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.result_summary_result_list, container, false);
        ButterKnife.inject(this, view);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // adapter changes need no full relayout.
        recList.setHasFixedSize(true);        
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        title.setText(R.string.from_res_summary);

        if (getArguments() != null) {
            resultId = UUID.fromString(getArguments().getString("_ResultID"));


        }

        // An AsyncTask can execute only once, so each new view gets a new task.
        getSummary = new GetSummary();
        getSummary.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load belongs to this view, and onCreateView starts it again with the next one.
        getSummary.cancel(true);
        // onPreExecute runs inside execute on the calling thread, so progressDlg is already set by
        // the time a view can be destroyed.
        getSummary.progressDlg.dismiss();
    }

    /**
     * Loads the editable summary for resultId off the main thread and then installs the list
     * adapter on the main thread.
     */
    private class GetSummary extends AsyncTask<Void, Void, List<SummaryItemNew>> {

        ProgressDialog progressDlg;

        @Override
        protected void onPreExecute() {
            Log.d("SummaryFragmentNew", "Login onPreExecute");
            progressDlg = new ProgressDialog(SummaryFragmentNew.this.getActivity());
            progressDlg.setMessage(progressDlg.getContext().getString(R.string.fetching_summary));
            progressDlg.setIndeterminate(true);
            // Back dismisses the dialog but does not cancel the task; the task still runs on and
            // fills the list.
            progressDlg.setCancelable(true);
            progressDlg.show();
            Log.d("SummaryFragmentNew", "done pre-execute");

        }

        @Override
        protected List<SummaryItemNew> doInBackground(Void... params) {
            List<SummaryItemNew> summaryItems;
            try {
                // The database read runs on the background thread. The activity is read here too,
                // so this step needs the fragment to still be attached.
                summaryItems = ((MyAppClass) getActivity().getApplication()).getDatabaseUtils().getEditableSummary(resultId);
                Log.d("GetSummary", "doInBackground size: "+summaryItems.size());
            } catch (Exception ex) {
                // Any failure yields an empty list, so onPostExecute still installs an adapter,
                // one with no cards.
                summaryItems = new ArrayList<>();
                ex.printStackTrace();
            }
            return summaryItems;
        }

        @Override
        protected void onPostExecute(List<SummaryItemNew> result) {

            // The isShowing check covers a dialog the user already dismissed with back.
            if (progressDlg != null && progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
            // Passing this fragment as the ItemCallBack routes card clicks and answer edits back
            // to itemClicked and the update methods.
            ResultSummaryListAdapterNew summaryListAdapter = new ResultSummaryListAdapterNew(result, getActivity(), SummaryFragmentNew.this);
            recList.setAdapter(summaryListAdapter);

        }

    }


}
