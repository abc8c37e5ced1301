/*
 * Collects a security question and answer inside a host activity and sends them to the server.
 * onCreateView inflates the layout, binds the widgets and wires the three buttons: the question
 * button runs GetQuestions, whose list feeds questionList, and OK runs SetSecQuestion once a
 * question, an answer and a connection are present. A successful reply updates the local user
 * record and saved details and finishes the host activity; a failed one shows the server's Info in
 * a warning dialog. Both tasks reach the host through getActivity and share the dialog field.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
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
import com.zenvotor.e_dataform.utils.GenUtils;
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

public class SecurityQuestionFragment extends Fragment {

    EditText SecurityAnswer;
    Button spinner;
    Button cancel;
    Button ok;
    TextView qText;

    /**
     * Request code onActivityResult requires before it reads a returned question.
     */
    private static final int QUESTION = 0xc9;
    /**
     * 0 means no question chosen; set by the chooser dialog or onActivityResult, read by the OK
     * check and SetSecQuestion.
     */
    private int QuestionId;
    private PrefClass prefClass;
    /**
     * Shared by both tasks; each replaces it before showing and dismisses it when done.
     */
    private ProgressDialog dialog;
    /**
     * Loaded in SetSecQuestion's constructor, then edited and saved in its onPostExecute.
     */
    private PrefClass.UserDetails dto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This and the attach, pause and detach overrides below only log the lifecycle step; none
     * keeps state.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("SecQuestionFragment", "onActivityCreated: " + (savedInstanceState == null));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("SecQuestionFragment", "onAttach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("SecQuestionFragment", "onPause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("SecQuestionFragment", "onDetach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.security_question, container, false);

        // Binds against the inflated view, since the fragment's layout is not yet part of the
        // activity; the listeners below rely on the fields being set.
        ButterKnife.inject(this, view);
        // Created here, so prefClass is null until the view exists; SetSecQuestion reads it in its
        // constructor.
        prefClass = new PrefClass(getActivity());
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetQuestions().execute();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity with no result set and nothing saved.
                getActivity().finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No chosen question, or an empty answer, shows a warning dialog here; the latter
                // in addition to the inline error that validate sets.
                if (QuestionId == 0) {
                    messageDialog(getString(R.string.select_question));
                } else if (validate()) {
                    if (!GenUtils.isOnline(getActivity())) {
                        Toast.makeText(getActivity(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        new SetSecQuestion().execute();
                    }
                } else {
                    messageDialog("Answer is Required");
                }

            }
        });
        return view;
    }

    /**
     * Any single character, even a space, passes; an empty field also gets an inline error.
     */
    private boolean validate() {
        if (SecurityAnswer.getText() != null &&
                !SecurityAnswer.getText().toString().equals(""))
            return true;
        SecurityAnswer.setError("Answer is Required");
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The id extra must be a decimal string: "12" gives QuestionId 12, while a missing or
        // non-numeric value makes Integer.parseInt throw.
        if (resultCode == Activity.RESULT_OK && requestCode == QUESTION) {
            String qText = data.getStringExtra("ListDialog_RESULTNAME");
            QuestionId = Integer.parseInt(data.getStringExtra("ListDialog_RESULTID"));
            // this. is needed because the local String qText hides the field.
            this.qText.setText(qText);
            spinner.setText(qText);
        }
    }

    /**
     * Parallel arrays keep each label at the same index as its question, so the tapped position
     * picks the id: for A (id 4) and B (id 7), tapping B gives which 1 and QuestionId 7. An empty
     * list opens a dialog with no items.
     */
    private void questionList(List<SecurityQuestion> plist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    /**
     * Back presses and outside taps don't close this warning; only Ok does, whose handler just
     * prints a line while the button itself closes the dialog.
     */
    protected void messageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning");

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                System.out.println("after remoteRequest");
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //===========================================================================================================================================|
    //=======================================        SEND SECURITY QUESTION POST			===========================================================|
    //===========================================================================================================================================|

    class SetSecQuestion extends AsyncTask<Void, Void, BasicResponse> {
        /**
         * Set in onPreExecute on the UI thread, so the request sends the text as it stood when the
         * task started.
         */
        String answer;
        UserDTO userDTO;
        RestInterface restInterface;
        BasicResponse basicResponse;
        Retrofit restAdapter;
        IUserDToRepo iUserDToRepo;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        /**
         * Runs on the UI thread when OK creates the task. The user details are read here rather
         * than in the background, and the database handle comes from the application object, so
         * the fragment must be attached at this point.
         */
        public SetSecQuestion() {
            dto = prefClass.getUserDetails();
            iUserDToRepo = Repositoryregistry.getRepository(IUserDToRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
            restAdapter = new Retrofit.Builder()
                    .baseUrl(prefClass.getPhonConfig().getURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpUtils.provideHttpClient(dto.getUserName(), Chuckerhelper.makeChucker(getActivity())))
                    .build();
        }

        @Override
        protected void onPreExecute() {
            restInterface = restAdapter.create(RestInterface.class);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Contacting Server, Please Wait");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
            answer = SecurityAnswer.getText().toString();
        }

        @Override
        protected BasicResponse doInBackground(Void... params) {
            try {
                // A failed local lookup is only logged; userDTO stays null and only the
                // preferences are updated later.
                userDTO = iUserDToRepo.getById(dto.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AddSecurityQuestion requestBody = new AddSecurityQuestion(dto.getUserId(), QuestionId, answer);
            // Runs synchronously so the response is available when this returns
            try {
                // Retrofit leaves the body null for error statuses, so that case becomes an
                // IOException: a 500 reply with message "Internal Server Error" yields Info "HTTP
                // 500 Internal Server Error" and Status false, the same shape as a network
                // failure.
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
            // The local record and preferences change only when the server reports success.
            // Otherwise the screen stays open and shows Info.
            // A fragment left while the request ran has no activity; the records are still saved.
            if (result.Status) {
                if (isAdded())
                    Toast.makeText(getActivity(), "Security Question Changed", Toast.LENGTH_SHORT).show();
                if (userDTO != null) {
                    userDTO.setSecurityQuestionId(QuestionId);
                    // The answer is read again from the field rather than from answer, so text
                    // edited during the request is what gets stored.
                    userDTO.setSecurityAnswer(SecurityAnswer.getText().toString());
                    userDTO.setSecuritySet(true);
                }
                dto.setSecurityAnswer(SecurityAnswer.getText().toString());
                dto.setSecurityQSet(true);
                dto.setSecurityQuestionId(QuestionId);
                try {
                    if (userDTO != null)
                        iUserDToRepo.save(userDTO);
                    // A save failure is only logged; the host activity is still finished.
                    prefClass.saveUserDetails(dto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAdded())
                    getActivity().finish();
            } else if (isAdded()) {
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
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Getting Questions, Please Wait");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected List<SecurityQuestion> doInBackground(Void... params) {

            List<SecurityQuestion> plist = new ArrayList<>();
            try {
                // Any exception here, including one from reaching the application through
                // getActivity, is caught and leaves plist empty, so the chooser opens with no
                // items.
                ISecurityQuestionRepo iSecurityQuestionRepo = Repositoryregistry.getRepository(ISecurityQuestionRepo.class, ((MyAppClass) getActivity().getApplication()).getDatabaseUtils());
                plist = iSecurityQuestionRepo.getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return plist;
        }

        @Override
        protected void onPostExecute(final List<SecurityQuestion> result) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // Closes the progress dialog before the chooser opens on the UI thread.
            questionList(result);
        }
    }
}
