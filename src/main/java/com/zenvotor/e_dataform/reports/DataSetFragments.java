/*
 * Lists data-set report lines in a vertical RecyclerView. onAttach keeps the host activity as a
 * ReportBase.FromReportForm, which supplies database access and navigation. onCreateView binds the
 * views and starts GetDataSetList, which reads the lines off the main thread and hands them to a
 * DataSetAdapter when it finishes. The sync button asks the host to select item 7.
 */
package com.zenvotor.e_dataform.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.reports.utils.DataSetAdapter;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;

import java.util.LinkedList;

public class DataSetFragments extends Fragment
{

    RecyclerView recList;
    TextView title;
    DataSetAdapter adapter;
    Button syncDataSet;

    /**
     * Host activity as cast in onAttach; it stays null if the activity does not implement the
     * interface, since the cast failure is only printed.
     */
    ReportBase.FromReportForm fromReportForm;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            fromReportForm = (ReportBase.FromReportForm) activity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layoutView = inflater.inflate(R.layout.data_set_fragment, container, false);
        ButterKnife.inject(this, layoutView);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);


        title.setText(getResources().getString(R.string.dataset_log));

        syncDataSet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fromReportForm.selectItem(7, new Bundle());
            }
        });

        // Started after the views are bound, because onPostExecute sets the adapter on recList.
        new GetDataSetList().execute();

        return layoutView;
    }

    private class GetDataSetList extends AsyncTask<Void, Void, Void>
    {

        ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main-thread callback.
         */
        LinkedList<String> report;


        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.initializing));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try {

                // Reads through the host's database access; if this call throws, or the list is
                // null at the size log, the exception is printed and report stays null.
                report = Repositoryregistry.getRepository(IFormDataSetTypeDTORepo.class, fromReportForm.getDatabaseAccess()).getDataSetReportList();
                Log.d("GetDataSetList", " doInBackground report: " + report.size());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The dialog is cancelable, so the user may already have closed it when the task
            // finishes.
            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }

            // Built from whatever report holds, including null when the lookup failed.
            adapter = new DataSetAdapter(report, getActivity());
            recList.setAdapter(adapter);

        }

    }




}
