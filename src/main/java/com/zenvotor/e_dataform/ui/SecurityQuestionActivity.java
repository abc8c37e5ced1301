/*
 * Lets the signed-in user pick a security question, type an answer and send both to the server,
 * then records the change locally. Tapping the question button runs GetQuestions, which reads the
 * stored questions off the UI thread and hands them to questionList; picking an item sets
 * QuestionId and the button label. OK checks the choice, the answer and connectivity before
 * SetSecQuestion posts the pair through Retrofit. On a successful reply the task writes the
 * question and answer to the local user record and the saved user details, and the activity
 * finishes with RESULT_OK; otherwise a warning shows the server's Info.
 */
package com.zenvotor.e_dataform.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ISecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.RestInterface;
import com.zenvotor.e_dataform.utils.AddSecurityQuestion;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SecurityQuestionActivity extends BaseFragmentActivity {

    /**
     * Set by the generated view injector when onCreate calls ButterKnife.inject; package-private
     * so that injector can assign them.
     */
    EditText SecurityAnswer;
    Button spinner;
    Button cancel;
    Button ok;

    /**
     * Request code that onActivityResult requires before it reads a chosen question from the
     * returned intent.
     */
    private static final int QUESTION = 0xc9;
    /**
     * Id of the chosen question, 0 until a choice is made, which the OK handler treats as nothing
     * chosen; written by the chooser dialog and onActivityResult, read by SetSecQuestion.
     */
    private int QuestionId;
    private PrefClass prefClass;
    /**
     * Shared by both tasks: each replaces it in onPreExecute and dismisses it in onPostExecute, so
     * only the latest progress dialog is tracked.
     */
    private ProgressDialog dialog;
    /**
     * Loaded from preferences in SetSecQuestion's background step, then edited and saved again in
     * its onPostExecute.
     */
    private PrefClass.UserDetails dto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security_question);
        // Must follow setContentView, because the injector looks the widgets up in the inflated
        // layout; the listeners below would otherwise be set on null fields.
        ButterKnife.inject(this);
        prefClass = new PrefClass(this);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetQuestions().execute();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty intent is still passed, so the caller receives RESULT_CANCELED with
                // non-null data.
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No chosen question is refused with a message; an empty answer stops here without
                // any message. Only a non-empty answer goes on to the network check.
                if (QuestionId == 0) {
                    messageDialog(getString(R.string.select_question));
                } else if (validate()) {
                    if (!isOnline()) {
                        Toast.makeText(SecurityQuestionActivity.this, "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        new SetSecQuestion().execute();
                    }
                }

            }
        });
    }

    /**
     * True only when the field holds at least one character; whitespace such as a single space
     * counts as an answer.
     */
    private boolean validate() {
        if (SecurityAnswer.getText() != null &&
                !SecurityAnswer.getText().toString().equals(""))
            return true;
        return false;
    }

    /**
     * Accepts only a successful result for the QUESTION request. The id extra must be a decimal
     * string: "12" gives QuestionId 12, while a missing or non-numeric value makes
     * Integer.parseInt throw. The name goes to both the text view and the button.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == QUESTION) {
            String qText = data.getStringExtra("ListDialog_RESULTNAME");
            QuestionId = Integer.parseInt(data.getStringExtra("ListDialog_RESULTID"));
            ((TextView) findViewById(R.id.sq_question_text)).setText(qText);
            ((Button) findViewById(R.id.sq_question)).setText(qText);
        }
    }

    /**
     * Two parallel arrays keep each label at the same index as its question, so the tapped
     * position picks the id: for A (id 4) and B (id 7), tapping B gives which 1 and QuestionId 7.
     * An empty list opens a dialog with no items.
     */
    private void questionList(List<SecurityQuestion> plist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Question");
        final String[] questions = new String[plist.size()];
        final SecurityQuestion[] securityQuestions = new SecurityQuestion[plist.size()];
        int i = 0;
        for (SecurityQuestion question : plist) {
            securityQuestions[i] = question;
            questions[i] = plist.get(i).getName();
            i++;
        }
        builder.setItems(questions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuestionId = securityQuestions[which].getId();
                Log.d("questionList", "answer: " + securityQuestions[which].getName());
                spinner.setText(securityQuestions[which].getName());
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //===========================================================================================================================================|
    //=======================================        SEND SECURITY QUESTION POST			===========================================================|
    //===========================================================================================================================================|

    private class SetSecQuestion extends AsyncTask<Void, Void, BasicResponse> {
        /**
         * Captured from the answer field in onPreExecute on the UI thread, so the request sends
         * the text as it was when the task started.
         */
        String answer = "";
        UserDTO userDTO;
        RestInterface restInterface;
        BasicResponse basicResponse;
        Retrofit restAdapter;
        IUserDToRepo iUserDToRepo;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        /**
         * Runs on the thread that creates the task, the UI thread in the OK listener. The base URL
         * comes from the saved phone config, and the HTTP client is built for the stored user name
         * with the Chucker interceptor.
         */
        public SetSecQuestion() {
            restAdapter = new Retrofit.Builder()
                    .baseUrl(prefClass.getPhonConfig().getURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), Chuckerhelper.makeChucker(SecurityQuestionActivity.this)))
                    .build();
            iUserDToRepo = Repositoryregistry.getRepository(IUserDToRepo.class, databaseUtils);
        }

        @Override
        protected void onPreExecute() {
            answer = SecurityAnswer.getText().toString();
            restInterface = restAdapter.create(RestInterface.class);
            dialog = new ProgressDialog(SecurityQuestionActivity.this);
            dialog.setMessage("Contacting Server, Please Wait");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected BasicResponse doInBackground(Void... params) {
            // Assigns the activity's dto, which onPostExecute later edits and saves.
            dto = prefClass.getUserDetails();
            try {
                // A failed local lookup is only logged; userDTO stays null, so the local record
                // update is skipped while the preferences are still saved.
                userDTO = iUserDToRepo.getById(dto.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AddSecurityQuestion requestBody = new AddSecurityQuestion(dto.getUserId(), QuestionId, answer);
            try {
                // execute() blocks this worker thread until the reply arrives. Retrofit leaves the
                // body null for error statuses, so that case becomes an IOException: a 500 reply
                // with message "Internal Server Error" yields Info "HTTP 500 Internal Server
                // Error" and Status false, the same shape as a network failure.
                Response<BasicResponse> reply = restInterface.setSecurityQuestion(prefClass.getUserDetails().getUserName(), requestBody).execute();
                if (reply.body() == null)
                    throw new IOException("HTTP " + reply.code() + " " + reply.message());
                basicResponse = reply.body();
            } catch (IOException e) {
                e.printStackTrace();
                basicResponse = new BasicResponse();
                basicResponse.Info = e.getMessage();
                basicResponse.Status = false;
            }
            return basicResponse;
        }

        @Override
        protected void onPostExecute(final BasicResponse result) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // On success the answer is read again from the field rather than from answer, so text
            // edited while the request ran is what gets stored locally.
            if (result.Status) {
                Toast.makeText(SecurityQuestionActivity.this, "Security Question Changed", Toast.LENGTH_SHORT).show();
                if (userDTO != null) {
                    userDTO.setSecurityQuestionId(QuestionId);
                    userDTO.setSecurityAnswer(SecurityAnswer.getText().toString());
                    userDTO.setSecuritySet(true);
                }
                dto.setSecurityAnswer(SecurityAnswer.getText().toString());
                dto.setSecurityQSet(true);
                dto.setSecurityQuestionId(QuestionId);
                // A save failure is only logged; the activity still returns RESULT_OK.
                try {
                    if (userDTO != null)
                        iUserDToRepo.save(userDTO);
                    prefClass.saveUserDetails(dto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                // The screen stays open so the user can try again.
                messageDialog(result.Info);
            }
        }
    }

    //===========================================================================================================================================|
    //==================================        GET SECURITY QUESTIONS		               ===================================================|
    //===========================================================================================================================================|

    class GetQuestions extends AsyncTask<Void, Void, List<SecurityQuestion>> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SecurityQuestionActivity.this);
            dialog.setMessage("Getting Questions, Please Wait");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected List<SecurityQuestion> doInBackground(Void... params) {

            // Starts empty, so a repository failure hands questionList an empty list and the
            // chooser opens with no items.
            List<SecurityQuestion> plist = new ArrayList<>();
            try {
                ISecurityQuestionRepo iSecurityQuestionRepo = Repositoryregistry.getRepository(ISecurityQuestionRepo.class, databaseUtils);
                plist = iSecurityQuestionRepo.getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return plist;
        }

        @Override
        protected void onPostExecute(final List<SecurityQuestion> result) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            questionList(result);
        }
    }
}
