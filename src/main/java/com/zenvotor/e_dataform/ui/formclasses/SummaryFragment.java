/*
 * Shows the summary of one form result as a vertical card list. Each time its view is created, it
 * reads the result id from the arguments and starts a GetSummary task. The task shows a progress
 * dialog, loads the summary items for that id off the main thread and hands them to a list
 * adapter. Destroying the view cancels the task and closes its dialog. The answer-fragment hooks
 * do nothing here, and getAnswer returns null.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.ui.utils.ResultSummaryListAdapter;
import com.zenvotor.e_dataform.ui.utils.SummaryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SummaryFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity  {

    UUID resultId;

    @InjectView(R.id.cardList)
    RecyclerView recList;
    @InjectView(R.id.title)
    TextView title;
    GetSummary getSummary;

    /**
     * The result id is stored as a string under "_ResultID" and parsed back in onCreateView.
     */
    public static SummaryFragment newInstance(UUID resultId) {
        SummaryFragment fragment = new SummaryFragment();

        Bundle args = new Bundle();
        args.putString("_ResultID", resultId.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("SummaryFragment", "onCreateView: "+ (savedInstanceState==null));

        View rootView = inflater.inflate(R.layout.result_summary_result_list, container,false);
        ButterKnife.inject(this, rootView);

        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        title.setText("Form Result Summary");

        // Without arguments, resultId keeps its current value.
        if (getArguments()!=null) {
            resultId = UUID.fromString(getArguments().getString("_ResultID"));
        }

        getSummary = new GetSummary();
        // execute runs onPreExecute on this thread before returning, so the task's dialog exists
        // by the time onDestroyView dismisses it.
        getSummary.execute();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load belongs to this view, and onCreateView starts it again with the next one.
        getSummary.cancel(true);
        getSummary.dialog.dismiss();
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[],String[]>> getAnswer(UUID resultId) {
        // This page produces no answer, so callers get null.
        return null;
    }

    @Override
    protected void makeUI(FormItem formItem) {

    }

    @Override
    protected void setQuestion() {

    }

    @Override
    public void formEnd() {

    }

    class GetSummary extends AsyncTask<Void,Void,List<SummaryItem>> {

        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            Log.d("SummaryFragment Login", "Login onPreExecute");
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("fetching summary ... ");
            dialog.setIndeterminate(true);
            // The user may close the progress dialog, but that does not stop the load.
            dialog.setCancelable(true);
            dialog.show();
            Log.d("SummaryFragment Login","done pre-execute");
        }

        @Override
        protected List<SummaryItem> doInBackground(Void... params) {
            List<SummaryItem> summaryItemList;
            try {
                summaryItemList = databaseUtils.getSummary(resultId);
                Log.d("GetSummary","doInBackground size: "+summaryItemList.size());
            } catch (Exception e) {
                // Any failure while loading falls back to an empty list, so the adapter still gets
                // a non-null list and shows no cards.
                summaryItemList = new ArrayList<>();
                e.printStackTrace();
            }
            return summaryItemList;
        }

        @Override
        protected void onPostExecute(List<SummaryItem> summaryItemList) {
            // Closed before the adapter is set. After cancellation this method is not called, and
            // onDestroyView closes the dialog instead.
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();
            ResultSummaryListAdapter adapter = new ResultSummaryListAdapter(summaryItemList,getActivity());
            recList.setAdapter(adapter);
        }
    }
}
