/*
 * For one chosen day, shows how many finished form results exist and how many of them were sent,
 * as three bars and text labels, and shows server reachability in a status line. onCreateView
 * binds the views, styles the chart and pings the server when a network is present. It then sets
 * the shared date field to today and calls getReport. getReport counts results on the
 * application's executor and posts back to the main thread, where populateGraph draws and
 * setListener enables the manual-send shortcut. Picking a day rewrites date and repeats that path.
 */
package com.zenvotor.e_dataform.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.reports.manual.ManualSendActivity;
import com.zenvotor.e_dataform.reports.utils.MyMarkerView;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.PostInterfaces;
import com.zenvotor.e_dataform.service.SyncService;
import com.zenvotor.e_dataform.ui.MordernHomeActivity;
import com.zenvotor.e_dataform.utils.database.DatabaseUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class BarChartFragment extends ReportBase {

    BarChart mChart;

    /**
     * Loaded from assets in onCreateView; populateGraph applies it to the legend and axis text.
     */
    Typeface tf;

    TextView connectionStst;


    TextView totalLbl;
    TextView sentLbl;
    TextView notSentLbl;
    PostInterfaces postInterfaces;
    /**
     * Row that opens the manual send screen only while unsent results exist; see setListener.
     */
    LinearLayout unsentHolder;
    Button dateBtn;
    /**
     * The host activity, cast in onAttach; it supplies the base server URL and the database access
     * used by getReport.
     */
    ReportBase.FromReportForm fromReportForm;

    /**
     * Assigned in onCreateView after the button listener is set, which works because the button
     * reads this field only when tapped.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Last picked year, zero-based month and day of month, as the picker reports them.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Carries results from the executor thread back to the UI thread.
     */
    Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());


    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);

        try {
            // The host must be a MordernHomeActivity, which also serves as FromReportForm; if the
            // cast fails, the exception is printed and fromReportForm stays null.
            fromReportForm = (MordernHomeActivity) activity;
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.status_bar_chart, container, false);
        // Must run before any view field is touched, because it fills mChart, dateBtn and the
        // labels.
        ButterKnife.inject(this, rootView);
        mChart.setDescription("");

        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        // custom marker view
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mChart.setMarkerView(mv);

        // createFromAsset throws if the font asset is absent, and populateGraph relies on tf
        // later.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        try {
            // Pings only when a network is present; otherwise isOnline(false) has already written
            // the no-connection message. The ping path is appended straight to the configured URL,
            // so that URL must end with a slash.
            if (isOnline(false))
                new PingServer().execute(fromReportForm.getPrefClass().getPhonConfig().getURL() + "api/client/test/ping");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // filterToday compares records against this field, so it must hold today's yyyy-MM-dd
        // before getReport runs.
        date = sd.format( new Date() );


        dateBtn.setText(date);
        dateBtn.setOnClickListener(view -> {
            // On button click show datepicker dialog ...
            final Calendar calendar = Calendar.getInstance();

            // These fields are refilled from a fresh Calendar on each tap, so the dialog opens on
            // the current day, not on the last one picked.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(

                    getActivity(), mDateSetListener, mYear,
                    mMonth, mDay).show();

        });

        // One day set listener to add TImestamp
        mDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDisplay();

        };

        // Loads today's counts at once; updateDisplay repeats this call after each pick.
        getReport(date);

        return rootView;
    }


    private void updateDisplay() {

        // The picker's month is zero-based, so 1 is added for display: index 0 shows as 1.
        dateBtn.setText(
                String.format( "%s: %s", getResources().getString( R.string.date ),
                        (mMonth + 1) + "-" + mDay + "-" + mYear + " "));
        Calendar now = Calendar.getInstance();
        // Date's old constructor counts years from 1900, hence mYear - 1900. The current time is
        // passed, but sd keeps only yyyy-MM-dd, so date becomes just the picked day.
        date = sd.format( new Date( mYear - 1900, mMonth, mDay, now.get(Calendar.HOUR_OF_DAY) , now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));

        getReport(date);

    }


    private int getValue(Cursor cursor) {
        int i = 0;
        if (cursor != null && cursor.moveToFirst()) {
            i = cursor.getInt(0);
            Log.d("BarChart", "getValue: "+cursor.getCount()+" Value: " + i);
        }
        return i;
    }

    /**
     * Must run on the UI thread, where getReport posts it. Fills the three labels, then builds one
     * bar group with one data set per count, so the legend lists Total, Sent and Not Sent
     * separately.
     */
    public void populateGraph(int total, int sent, int notSent) {

        totalLbl.setText(String.format("%d", total));
        sentLbl.setText(String.format("%d", sent));
        notSentLbl.setText(String.format("%d", notSent));

        ArrayList<String> labels = new ArrayList<>();

        ArrayList<BarEntry> totals = new ArrayList<>();
        ArrayList<BarEntry> sents = new ArrayList<>();
        ArrayList<BarEntry> notSents = new ArrayList<>();

        // A single x label, because every entry below sits at x index 0.
        labels.add("Form Result Status");

        // BarEntry takes the value first and the x index second.
        totals.add(new BarEntry(total, 0));

        sents.add(new BarEntry(sent, 0));

        notSents.add(new BarEntry(notSent, 0));

//        Bar Colors
        /*
       F9E60E - Yellow
       00CC00 - Green
       CC0000 - Red
        */
        BarDataSet totalSet = new BarDataSet(totals, "Total");
        totalSet.setColor(Color.parseColor("#F9E60E"));


        BarDataSet sentSet = new BarDataSet(sents, "Sent");
        sentSet.setColor(Color.parseColor("#00CC00"));

        BarDataSet notSentSet = new BarDataSet(notSents, "Not Sent");
        notSentSet.setColor(Color.parseColor("#CC0000"));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        dataSets.add(totalSet);
        dataSets.add(sentSet);
        dataSets.add(notSentSet);
        // Three data sets sharing one label become three side-by-side bars.
        BarData data = new BarData(labels, dataSets);
        data.setGroupSpace(80f);
        mChart.setData(data);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setTypeface(tf);


        XAxis xl = mChart.getXAxis();
        xl.setTypeface(tf);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(25f);

        // Caps the left axis one above the largest count: total 5, sent 3, notSent 2 give 6, and
        // all zeros give 1.
        leftAxis.setAxisMaxValue(Math.max(Math.max(total,sent),notSent)+1);

        mChart.getAxisRight().setEnabled(false);

        // invalidate redraws with the new data; animateXY then animates both axes for 3000 ms.
        mChart.invalidate();
        mChart.animateXY(3000, 3000);


    }

    /**
     * Runs after every report, so the listener is replaced or removed each time: a positive count
     * makes a tap open ManualSendActivity, while zero leaves the row inert.
     */
    protected void setListener(int unsent) {
        if (unsent > 0) {
            unsentHolder.setOnClickListener(view -> startActivity(ManualSendActivity.newIntent(
                    getContext()
            )));
        } else {
            unsentHolder.setOnClickListener(null);
        }
    }

    /**
     * Returns whether the active network is connected or connecting, and writes a yellow warning
     * when it is not. With log true, it first records a network description in the log repository
     * and on the SD card, then calls deleteDaysOld(1). Each of those steps has its own try, so one
     * failure does not stop the others or the check.
     */
    public boolean isOnline(boolean log) {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        String info = "";
        if (log) {
            try {
                // A null netInfo throws here, and the entry becomes "No internet Connection".
                info = netInfo.getTypeName() + "&nbsp;&nbsp;" + netInfo.getSubtypeName() + "<br>" + netInfo.getExtraInfo() + "<br>" + netInfo.getDetailedState()
                        .toString();
            } catch (Exception e) {
                e.printStackTrace();
                info = "No internet Connection";
            }
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
                logRepo.save(new LogDto(UUID.randomUUID(), info, new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                SyncService.saveToSDCard("online Log", info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
                logRepo.deleteDaysOld(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null netInfo means there is no active network at all.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            connectionStst.setText("No Connection. Check if your network setting is on. Otherwise turn your internet off then on.");
            connectionStst.setTextColor(Color.YELLOW);
            return false;
        }

        return true;
    }


    /**
     * Joins all lines with no separators, so a two-line body "ok" and "done" returns "okdone". On
     * an I/O error, whatever was read so far is returned. Closing the reader in finally also
     * closes the stream.
     */
    protected String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String read;

            while ((read = br.readLine()) != null) {
                sb.append(read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


//    Quries

    private void showDialog() {
        // Each call replaces the field with a new dialog; it is cancelable, so back dismisses it
        // while counting goes on.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Generating report ... ");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Shared by showDialog and the callbacks posted in getReport, which dismiss it only if it is
     * still showing.
     */
    ProgressDialog dialog;

    /**
     * Does the database work on the application's shared ExecutorService and returns the counts
     * through mainThreadHandler; filterToday picks the day from the date field.
     */
    private void getReport(final String date) {

        showDialog();

            ExecutorService executorService =
                    ((MyAppClass) getContext().getApplicationContext()).executorService;

            executorService.execute(() -> {
                //Background work here
                try {
                    // Fetches every FormResult marked Done, then narrows to the chosen day in
                    // memory.
                    Dao<FormResult, UUID> formResultDao = ((DatabaseUtils) fromReportForm.getDatabaseAccess()).getDao(FormResult.class);

                    List<FormResult> formResults = formResultDao.queryBuilder().where().eq("Done", true).query();

                    formResults = filterToday( formResults );
                    // All counts come from the filtered list: 4 done that day with 3 sent gives
                    // notSent 4 - 3 = 1.
                    int total = formResults.size();

                    int sent = filterSent( formResults );
                    int notSent = total - sent;

                    Log.d("BarChartFragment", "GetReportData doInBackground total: "+total);
                    Log.d("BarChartFragment", "GetReportData doInBackground sent: "+sent);
                    Log.d("BarChartFragment", "GetReportData doInBackground notSent: "+notSent);

                    // Views may be touched only on the UI thread, so dismissing, drawing and
                    // listener setup are posted there.
                    mainThreadHandler.post(() -> {
                        //UI Thread work here
                        if (dialog!=null && dialog.isShowing()) dialog.dismiss();
                        populateGraph(total, sent, notSent);
                        setListener( notSent );
                    });

                } catch (Exception e) {
                    // On any failure only the dialog is dismissed; the chart and labels keep their
                    // earlier values.
                    mainThreadHandler.post(() -> {
                        //UI Thread work here
                        if (dialog!=null && dialog.isShowing()) dialog.dismiss();
                    });
                    e.printStackTrace();
                }
            });




    }

    int filter( List<FormResult> formResults ) {
        int total = 0;
        for (FormResult formResult : formResults) {
            Log.d("BarChartFragment", "filter formResults: " + formResults);
            try {
                if (Objects.equals(sd.parse(sd.format(formResult.getResultDateTime())), sd.parse(date)))
                    total++;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Formatting and then parsing with sd turns each timestamp into midnight of its day in the
     * default time zone. Times on the same calendar day as date therefore compare equal, and a
     * record that fails to parse is skipped.
     */
    List<FormResult> filterToday( List<FormResult> doneResults ) {
        List<FormResult> formResults = new ArrayList<>();
        for (FormResult formResult : doneResults) {
            try {
                if (Objects.equals(sd.parse(sd.format(formResult.getResultDateTime())), sd.parse(date)))
                    formResults.add( formResult );
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formResults;
    }


    /**
     * Counts entries whose isSent is true; the caller treats the rest as not sent.
     */
    int filterSent( List<FormResult> formResults ) {
        int sent = 0;
        for (FormResult formResult : formResults) {
            if (formResult.isSent())
                sent++;
        }
        return sent;
    }



//******************************************************************************************


    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Selected day as yyyy-MM-dd text, written by onCreateView and updateDisplay and read by
     * filterToday.
     */
    String date;

    static class GetReportData extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so the task does not keep the fragment reachable; each callback
         * re-reads it and skips its work when it is gone.
         */
        private final WeakReference<BarChartFragment> fragmentWeakReference;
        int total,notSent,sent;

        ProgressDialog dialog;

        public GetReportData(BarChartFragment context) {
            fragmentWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            Log.d("BarChartFragment", "GetReportData onPreExecute Generating" );
            final BarChartFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                dialog = new ProgressDialog(fragment.getActivity());
                dialog.setMessage("Generating report ... ");
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.show();
            }
        }




        @Override
        protected Void doInBackground(Void... params) {
            Log.d("BarChartFragment", "GetReportData doInBackground Generating..." );
            // Load data from DB
            try {
                final BarChartFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    String totalQuery = "SELECT count(Done) FROM FormResult WHERE Done = 1 and date(ResultDateTime) = date('"+fragment.date+"')";
                    String sentQuery = "SELECT count(Sent) FROM FormResult WHERE Sent = 1 and Done = 1 and date(ResultDateTime) = date('"+fragment.date+"')";
                    String notSentQuery = "SELECT count(Sent) FROM FormResult WHERE Sent = 0 and Done = 1 and date(ResultDateTime) = date('"+fragment.date+"')";

                    total = getValue(fragment.fromReportForm.getDatabaseAccess().executeQuery(totalQuery));

                    Log.d("BarChartFragment", "GetReportData doInBackground total: "+total);

                    sent = getValue(fragment.fromReportForm.getDatabaseAccess().executeQuery(sentQuery));
                    Log.d("BarChartFragment", "GetReportData doInBackground sent: "+sent);

                    notSent = getValue(fragment.fromReportForm.getDatabaseAccess().executeQuery(notSentQuery));
                    Log.d("BarChartFragment", "GetReportData doInBackground notSent: "+notSent);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns the first column of the first row, or 0 when the cursor is null or empty.
         */
        private int getValue(Cursor cursor) {
            int i = 0;
            if (cursor != null && cursor.moveToFirst()) {
                i = cursor.getInt(0);
                Log.d("BarChart", "getValue: "+cursor.getCount()+" Value: " + i);
            }
            return i;
        }

        /**
         * Runs on the UI thread; the counts stay 0 if doInBackground failed or found no fragment.
         */
        @Override
        protected void onPostExecute(Void result) {
            Log.d("BarChartFragment", "GetReportData onPostExecute "+(fragmentWeakReference.get()==null) );
            final BarChartFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
            if (dialog!=null && dialog.isShowing()) dialog.dismiss();
                fragment.populateGraph(total, sent, notSent);
                fragment.setListener( notSent );
            }
        }
    }


    /**
     * An inner class, not a static one, so it can write connectionStst directly; doInBackground
     * returns null, and the outcome travels in server_response and green.
     */
    public class PingServer extends AsyncTask<String, Void, String> {

        String server_response;
        boolean green = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Create URL
                URL endpoint = new URL(params[0]);

                HttpURLConnection connection =
                        (HttpURLConnection) endpoint.openConnection();
                // getResponseCode sends the default GET request and waits for the reply.
                int response_code = connection.getResponseCode();
                // Handle Response
                if (response_code == HttpURLConnection.HTTP_OK) {

                    server_response = readStream(connection.getInputStream());
                    green = true;
                    Log.v("CatalogClient", server_response);
                } else {
                    // Any reply other than 200 is read from the error stream and turns the status
                    // red.
                    server_response = readStream(connection.getErrorStream());
                    green = false;
                    Log.e("CatalogClient", server_response);
                }
                // The status text becomes the code, " - ", then the body, for example "200 - "
                // followed by the reply text.
                server_response = response_code + " - "+server_response;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                server_response = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                server_response = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                server_response = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: shows the stored text in green after a 200 reply, otherwise
            // in red.
            Log.e("Response", "" + server_response);
            connectionStst.setText(server_response);
            connectionStst.setTextColor( green ? Color.GREEN : Color.RED );
        }
    }

}
