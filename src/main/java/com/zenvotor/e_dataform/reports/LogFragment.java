/*
 * Shows recent log entries and lets the user mail a longer extract. onCreateView binds the views
 * and starts GetLogs, which reads entries through the application's database utilities and renders
 * them as HTML. The send button starts SendEmail, which reads more entries as plain-text lines and
 * opens a mail chooser with them. Both tasks share logList and build their text in the background
 * for their onPostExecute to read.
 */
package com.zenvotor.e_dataform.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;

import java.util.List;

public class LogFragment extends Fragment
{


    public LogFragment() {}

    TextView logView;

    Button sendButton;

    /**
     * Shared by both tasks, holding the list of whichever ran last; tasks started with execute()
     * run one at a time, so their writes do not overlap.
     */
    List<LogDto> logList;
    String log = "";
    /**
     * Plain-text body built by SendEmail for the mail intent.
     */
    String message = "";

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layoutView = inflater.inflate(R.layout.log_fragment, container, false);
        ButterKnife.inject(this, layoutView);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each press starts a fresh task that rereads the entries.
                new SendEmail().execute();
            }
        });
        new GetLogs().execute();

        return layoutView;
    }



    class GetLogs extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute()
        {
            Log.d("GetLogs", "GetLogs onPreExecute onPreExecute");
            // Created on the main thread and dismissed in onPostExecute; it is cancelable, so it
            // may already be closed by then.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.initializing));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
            Log.d("GetLogs", " GetLogs sent preexecute");
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Cleared first so a repeated run does not append to the earlier text.
                log = "";
                logList = Repositoryregistry.getRepository(
		        ILogRepo.class, 
		((MyAppClass)getActivity().getApplication()).getDatabaseUtils()).getOrderByDate(40);
		
                for (LogDto dto : logList) {
                    // Each entry becomes a paragraph with its date in bold above the message.
                    log += "<p><b>" + dto.getLogDate().toString() + "</b> <br>" + dto.getMessage() + "</p>";
                }

            }
            catch (Exception e)
            {
                // On failure log keeps whatever was appended before the exception, and logList may
                // be null.
                e.printStackTrace();
            }

            // Guards against logList being null after the repository call threw.
            Log.d("GetLog", "log size: " + (logList == null ? 0 : logList.size()));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {

            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }

            // Covers both a failed read and an empty result.
            if (logList == null || logList.isEmpty()) {
                logView.setText(R.string.no_log);

            }

            Log.d("", "");

            // keep the "no log" text when there is nothing to show
            if (!log.isEmpty()) {
                logView.setText(Html.fromHtml(log));
            }

        }

    }

    class SendEmail extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute()
        {
            Log.d("SendEmail", "SendEmail onPreExecute onPreExecute");
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Sending Email please wait ... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
            Log.d("SendEmail", " SendEmail sent preexecute");
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Cleared so a second send does not repeat the earlier body.
                message = "";
                logList = Repositoryregistry.getRepository(
		        ILogRepo.class, 
		((MyAppClass)getActivity().getApplication()).getDatabaseUtils()).getOrderByDate(1000);

                for (LogDto dto : logList) {
                    // One plain-text line per entry, date then message.
                    message += (dto.getLogDate().toString() + " : " + dto.getMessage() + "\n");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {

            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }



            // Built even when the read failed, in which case the body is empty or partial.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("vnd.android.cursor.dir/email");
            String to[] = {"support@mail.example"};
            String CC[] = {"logs@mail.example"};


            sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
            // The second recipient list is sent as blind copy.
            sendIntent.putExtra(Intent.EXTRA_BCC, CC);

            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Log File");

            // A chooser lets the user pick the mail app; the body is message as built in
            // doInBackground. A fragment that has left its activity has none to start it from.
            if (isAdded())
                startActivity(Intent.createChooser(sendIntent, "Send email... attach file please"));
        }



    }




}
