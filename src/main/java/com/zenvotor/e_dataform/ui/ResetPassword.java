/*
 * Resets the user's password after checking a security question and its answer against the locally
 * stored user record. The question button runs GetQuestions, which loads the questions into a
 * picker; picking one sets QuestionId and the button label. When the answer is non-empty, OK runs
 * ResetPwd, which compares the picked question and the answer with the stored user and calls the
 * server's resetPassword only on a match. On success the password from the response is hashed,
 * saved to the user repository and the preferences, and the activity finishes with RESULT_OK. On
 * failure the message is shown through messageDialog.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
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
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResetPassword extends BaseFragmentActivity {

    private final static int QUESTION = 201;
    private PrefClass prefClass;

    EditText SecurityAnswer;
    Button spinner;

    Button cancel;

    Button ok;

    private ProgressDialog dialog;

    /**
     * User details from preferences, loaded in ResetPwd.doInBackground and written back after a
     * successful reset.
     */
    private PrefClass.UserDetails dto;
    /**
     * Id of the picked question, 0 until the user picks one; ResetPwd compares it with the stored
     * question id.
     */
    private int QuestionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question);
        ButterKnife.inject(this);
        prefClass = new PrefClass(this);

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetQuestions().execute();
            }
        });

        // Cancelling returns RESULT_CANCELED with an empty Intent.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    new ResetPwd().execute();
                }
            }
        });
    }

    private boolean validate() {
        // Only an empty answer is rejected; an answer of spaces still passes.
        return (SecurityAnswer.getText() != null && !SecurityAnswer.getText().toString().equals(""));
    }

    private void questionList(final List<SecurityQuestion> questions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ResetPassword.this);
        builder.setTitle(getResources().getString(R.string.select_question));

        // Names and question objects share the same index, so which in the click handler selects
        // the object whose name was tapped.
        String[] dataString = new String[questions.size()];
        final SecurityQuestion[] dataObject = new SecurityQuestion[questions.size()];

        for (int i = 0; i < questions.size(); i++) {
            dataObject[i] = questions.get(i);
            dataString[i] = questions.get(i).getName();
        }

        builder.setItems(dataString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                QuestionId = dataObject[which].getId();
                Log.d("questionList", "answer: " + dataObject[which].getName());
                spinner.setText(dataObject[which].getName());
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Loads every security question from the local repository behind a non-cancelable progress
     * dialog; a failure yields an empty list, so the picker opens with no items.
     */
    class GetQuestions extends AsyncTask<Void, Void, List<SecurityQuestion>> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ResetPassword.this);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected List<SecurityQuestion> doInBackground(Void... args) {
            List<SecurityQuestion> list = new ArrayList<>();

            try {
                list = Repositoryregistry.getRepository(ISecurityQuestionRepo.class, databaseUtils).getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<SecurityQuestion> list) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            questionList(list);
        }

    }

    class ResetPwd extends AsyncTask<Void, Void, BasicResponse> {
        String secAnswer;
        RestInterface restInterface;
        UserDTO userDTO;
        IUserDToRepo iUserDToRepo;

        BasicResponse basicResponse;

        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

        /**
         * Built when a ResetPwd is constructed on the UI thread, from the server URL and user name
         * stored in preferences.
         */
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(prefClass.getPhonConfig().getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), Chuckerhelper.makeChucker(ResetPassword.this)))
                .build();

        public ResetPwd() {
            this.iUserDToRepo = Repositoryregistry.getRepository(IUserDToRepo.class, databaseUtils);
        }

        @Override
        protected void onPreExecute() {
            // The answer is read on the UI thread before the background work starts, because views
            // must not be touched from doInBackground.
            secAnswer = SecurityAnswer.getText().toString();

            restInterface = restAdapter.create(RestInterface.class);

            dialog = new ProgressDialog(ResetPassword.this);
            dialog.setMessage(getResources().getString(R.string.contacting_server));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected BasicResponse doInBackground(Void... args) {

            dto = prefClass.getUserDetails();

            try {

                // If the lookup throws or yields null, the calls below throw, and the outer catch
                // reports the question_answer message.
                userDTO = iUserDToRepo.getById(dto.getUserId());

                // Both the chosen question and the answer must match the stored user record
                if (userDTO.getSecurityQuestionId() == QuestionId) {

                    // The answer check ignores case: a stored "Blue" accepts "blue" or "BLUE".
                    if (userDTO.getSecurityAnswer().equalsIgnoreCase(secAnswer)) {

                        try {

                            basicResponse = restInterface.resetPassword(
                                    userDTO.getUsername(),
                                    userDTO.getId()
                            ).execute().body();
                            // A reply without a body is treated like a network failure and
                            // reported with network_error.
                            if (basicResponse == null)
                                throw new IOException("No reply body");
                        } catch (Exception ex) {
                            basicResponse = new BasicResponse();

                            basicResponse.Status = false;
                            basicResponse.Info = getResources().getString(R.string.network_error);
                        }

                    } else {
                        basicResponse = new BasicResponse();

                        basicResponse.Status = false;
                        basicResponse.Info = getResources().getString(R.string.question_answer);
                    }
                } else {
                    basicResponse = new BasicResponse();

                    basicResponse.Status = false;
                    basicResponse.Info = getResources().getString(R.string.question_answer);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                basicResponse = new BasicResponse();

                basicResponse.Status = false;
                basicResponse.Info = getResources().getString(R.string.question_answer);
            }

            return basicResponse;
        }

        @Override
        protected void onPostExecute(BasicResponse response) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Status is false for a wrong question or answer, a network error or a refusal
                // from the server; only true changes any stored data.
                if (response.Status) {
                    Toast.makeText(ResetPassword.this, getResources().getString(R.string.security_q_changed), Toast.LENGTH_SHORT).show();


                    try {
                        // Info is used as the new password here; only its MD5 hash is kept, in
                        // both the local user record and the preferences copy.
                        userDTO.setPassword(MD5Util.getMD5(response.Info));

                        iUserDToRepo.save(userDTO);

                        ResetPassword.this.dto.setPassWord(MD5Util.getMD5(response.Info));
                        ResetPassword.this.prefClass.saveUserDetails(dto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Info carries the failure text set in doInBackground or sent by the server.
                    messageDialog(response.Info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
