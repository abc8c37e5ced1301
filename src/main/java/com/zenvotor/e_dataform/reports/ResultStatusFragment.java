/*
 * Shows a per-form summary of stored form results for one chosen day, as a vertical list of
 * ReprtItem rows. When the view is created the day defaults to today. GetResultsStatus then
 * queries every form result through the host's database access, groups the rows by form id into
 * listMap, and folds that day's rows into one summary per form. Picking a date rewrites date and
 * runs GetFilterResults, which folds the cached listMap again without a new query, so it relies on
 * GetResultsStatus having filled listMap first. Both tasks reach the fragment only through a weak
 * reference and install a fresh FormResultAdapter when they finish.
 */
package com.zenvotor.e_dataform.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.reports.utils.FormResultAdapter;
import com.zenvotor.e_dataform.reports.utils.ReprtItem;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ResultStatusFragment extends ReportBase {
    List<Date> dates;
    /**
     * The selected day as text in sd's pattern. Both tasks parse it back to midnight of that day
     * and compare it with each result's date.
     */
    String date;
    /**
     * Only year, month and day are kept, so any moment of a day formats to the same text. Parsing
     * a longer timestamp reads just its leading date, because DateFormat.parse(String) need not
     * consume the whole string.
     */
    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Every result row loaded by GetResultsStatus, keyed by form id; GetFilterResults reads it
     * again for each later date.
     */
    Map<UUID,List<ReprtItem>> listMap;
    /**
     * Picked year, month and day; the month is zero-based, as Calendar and DatePickerDialog use
     * it.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Host activity interface that supplies getDatabaseAccess. It stays null if the host does not
     * implement it, because the failed cast is caught in onAttach.
     */
    FromReportForm fromReportForm;
    protected DatePickerDialog.OnDateSetListener mDateSetListener;
    // Injected by ResultStatusFragment$$ViewInjector
    RecyclerView recList;

    Button dateBtn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            fromReportForm = (FromReportForm)activity;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.status_report_fragment,container,false);
        ButterKnife.inject(this,vw);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        date = sd.format(new Date());
        dateBtn.setText(date);
        // Only this first task reads the database; later date picks reuse the listMap it builds.
        new GetResultsStatus(this).execute();
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                // The dialog always opens on today's date, not on the date picked before.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        mDateSetListener, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        // It is assigned after the click listener is registered, which works because onClick reads
        // the field only when tapped, after this line has run.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear=year;
                mMonth=monthOfYear;
                mDay=dayOfMonth;
                // updateDisplay runs first so that date already holds the new day when
                // GetFilterResults reads it.
                updateDisplay();
                new GetFilterResults(ResultStatusFragment.this).execute();
            }
        };

        return vw;
    }

    private void updateDisplay() {
        // The button shows month-day-year with month plus one because mMonth is zero-based;
        // picking 5 January 2024 shows the date label followed by ": 1-5-2024 ".
        dateBtn.setText(
                getResources().getString(R.string.date)+": "+
                        new StringBuilder()
                                .append(mMonth + 1).append("-")
                                .append(mDay).append("-")
                                .append(mYear).append(" "));
        Calendar c = Calendar.getInstance();
        int th = c.get(c.HOUR_OF_DAY);
        int tm = c.get(c.MINUTE);
        int ts = c.get(c.SECOND);
        // The current time of day is added, but sd drops it, so the pick above yields
        // "2024-01-05". The deprecated Date constructor counts years from 1900, hence mYear-1900.
        date = sd.format(new Date(mYear-1900,mMonth,mDay,th,tm,ts));
    }

    /**
     * Full load. It queries the database in the background, fills listMap, and builds itemList for
     * the current date. The weak reference lets the fragment be collected while the task runs.
     */
    static class GetResultsStatus extends AsyncTask<Void,Void,Void>{
        private final WeakReference<ResultStatusFragment>
                fragWeakReference;
        ProgressDialog dialog;
        List<ReprtItem> itemList;

        /**
         * Runs on the calling thread and resets dates and date to today, so the first summary
         * covers today.
         */
        public GetResultsStatus(ResultStatusFragment rFrag){
            fragWeakReference = new WeakReference<>(rFrag);
            ResultStatusFragment resultStatusFragment = fragWeakReference.get();
            if (resultStatusFragment != null) {
                itemList = new ArrayList<>();
                resultStatusFragment.dates = new ArrayList<>();
                resultStatusFragment.date =
                        resultStatusFragment.sd.format(new Date());
            }
        }

        @Override
        protected void onPreExecute() {
            Log.d("GetResultsStatus", "onPreExecute onPreExecute");
            // The dialog belongs to the fragment's activity and is dismissed in onPostExecute if
            // it is still showing.
            dialog = new ProgressDialog(fragWeakReference.get().getActivity());
            dialog.setMessage("Initializing ... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
            Log.d("GetResultsStatus", "sent preexecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResultStatusFragment resultStatusFragment = fragWeakReference.get();
            if (resultStatusFragment != null) {
                // A new map on each run, so rows from an earlier load are dropped.
                resultStatusFragment.listMap = new HashMap<>();
                try {
                    // The reads below take form id, form name, Sent, Done and ResultDateTime by
                    // column index 0 to 4, so the select order must stay as it is.
                    String query = "SELECT fr.formid, f.Name, fr.Sent, fr.Done, fr.ResultDateTime " +
                            "FROM FormResult fr, Form f WHERE f.id = fr.FormId";

                    Cursor cu = resultStatusFragment.fromReportForm.getDatabaseAccess().executeQuery(query);
                    // A null or empty cursor leaves listMap empty, and then no summary rows are
                    // produced.
                    if (cu != null && cu.moveToFirst()) {
                        while (!cu.isAfterLast()) {

                            // A malformed id or an unparsable timestamp throws to the outer catch.
                            // That ends the scan, and the forms read so far stay in listMap.
                            UUID formId = UUID.fromString(cu.getString(0));
                            List<ReprtItem> formItems =
                                    resultStatusFragment.listMap.get(formId);

                            // The first row seen for a form starts its list.
                            if (formItems == null) {
                                formItems = new ArrayList<>();
                            }

                            ReprtItem rm = new ReprtItem(cu.getString(1),
                                    cu.getInt(2), cu.getInt(2),
                                    cu.getInt(3),0);

                            // Parsed with sd, so this holds the result's day at midnight, which
                            // matches the value that date parses to.
                            rm.date = resultStatusFragment.sd.parse(cu.getString(4));
                            formItems.add(rm);
                            resultStatusFragment.listMap.put(formId, formItems);
                            cu.moveToNext();
                        }
                        Log.d("ResultStatusFragment", "GetResultsStatus: listMap size: " + resultStatusFragment.listMap.size());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // One summary is made per form in listMap, even when none of its rows fall on the
                // chosen day; such a form yields a row with an empty title and all counts zero.
                for (UUID formId : resultStatusFragment.listMap.keySet()) {
                    String title = "";
                    int sent = 0;
                    int notSent = 0;
                    int done = 0;
                    int total = 0;
                    List<ReprtItem> formItems = resultStatusFragment.listMap.get(formId);

                    for (ReprtItem reprtItem : formItems) {
                        try {
                            // Rows from other days are skipped. If date itself cannot be parsed,
                            // the exception is printed and the row is counted anyway.
                            if(reprtItem.date
                                    .equals(resultStatusFragment.sd.parse(resultStatusFragment.date))){
                            }else{
                                continue;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Example: rows (sent 1, notDone 0), (sent 0, notDone 1) and (sent 1,
                        // notDone 1) give sent 2, done 1, notSent 1 and total 3. A row that is
                        // sent but not done counts in neither done nor notSent.
                        if (reprtItem.sent == 1) {
                            sent++;
                        }
                        if (reprtItem.notDone == 0) {
                            done++;
                        } else if (reprtItem.notDone == 1 && reprtItem.sent == 0) {
                            notSent++;
                        }
                        // The title comes from the last row counted for the form.
                        title = reprtItem.formName;
                        total++;
                    }

                    ReprtItem rm = new ReprtItem(title, sent, notSent, done, total);
                    itemList.add(rm);
                }
                Log.d("ResultStatusFragment", "GetResultsStatus itemList size: " + itemList.size());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ResultStatusFragment resultStatusFragment = fragWeakReference.get();
            // Nothing is shown if the fragment has already been collected.
            if (resultStatusFragment != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Replaces whatever adapter the list had before.
                FormResultAdapter formResultAdapter = new FormResultAdapter(resultStatusFragment.getActivity(), itemList);
                resultStatusFragment.recList.setAdapter(formResultAdapter);
            }
        }
    }

    /**
     * Summarizes the already loaded listMap for the newly picked date without touching the
     * database. Its loop matches the summary step in GetResultsStatus.
     */
    static class GetFilterResults extends AsyncTask<Void,Void,Void> {
        private final WeakReference<ResultStatusFragment>
                fragWeakReference;
        ProgressDialog dialog;
        /**
         * A fresh list for each task, so each date pick shows only its own summaries.
         */
        List<ReprtItem> itemList = new ArrayList<>();

        GetFilterResults(ResultStatusFragment fragment){
            fragWeakReference = new WeakReference<>(fragment);
        }
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(fragWeakReference.get().getActivity());
            dialog.setMessage("Initializing ... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResultStatusFragment resultStatusFragment = fragWeakReference.get();
            if (resultStatusFragment != null) {
                // Reads listMap, which only GetResultsStatus fills, so that first load must have
                // finished before a date is picked.
                for (UUID formId : resultStatusFragment.listMap.keySet()) {
                    String title = "";
                    int sent = 0;
                    int notSent = 0;
                    int done = 0;
                    int total = 0;
                    List<ReprtItem> formItems = resultStatusFragment.listMap.get(formId);
                    for (ReprtItem reprtItem : formItems) {
                        try {
                            if (reprtItem.date
                                    .equals(resultStatusFragment.sd.parse(resultStatusFragment.date))) {
                            } else {
                                continue;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (reprtItem.sent == 1) {
                            sent++;
                        }
                        if (reprtItem.notDone == 0) {
                            done++;
                        } else if (reprtItem.notDone == 1 && reprtItem.sent == 0) {
                            notSent++;
                        }
                        title = reprtItem.formName;
                        total++;
                    }
                    ReprtItem rm = new ReprtItem(title, sent, notSent, done, total);
                    itemList.add(rm);
                }
            }
                return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ResultStatusFragment resultStatusFragment = fragWeakReference.get();
            if (resultStatusFragment != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Replaces the previous date's adapter with this date's summaries.
                FormResultAdapter formResultAdapter = new FormResultAdapter(resultStatusFragment.getActivity(), itemList);
                resultStatusFragment.recList.setAdapter(formResultAdapter);
            }
        }
    }
}
