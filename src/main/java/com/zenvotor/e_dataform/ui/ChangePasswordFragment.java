/*
 * Lets the signed-in user change their password. The OK button runs validate, which checks the
 * three fields, compares the MD5 of the old password with the hash held in PrefClass and applies
 * the new-password rule. If that passes and the device is online, a ChangePWD AsyncTask sends the
 * MD5 of the new password through Retrofit. On a successful reply, updatePWD writes the new hash
 * to both the stored user details and the local user record, then finishes the activity. The
 * shared dto and prefClass fields are filled in validate and onResume, so the task relies on those
 * running first.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.RestInterface;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Pattern;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordFragment extends Fragment {


    Button ok;
    Button cancel;
    EditText NewPWD;
    EditText OldPWD;
    EditText ConfirmPWD;
    TextView header;


    private ProgressDialog dialog;
    /**
     * Holds newline-separated messages from validate, or the server's Info text; it is shown on
     * the header and in the warning dialog.
     */
    private String Error;
    /**
     * Loaded in validate and reloaded in doInBackground; ChangePWD's constructor reads its user
     * name, so validate must have run before the task is created.
     */
    private PrefClass.UserDetails dto;
    private PrefClass prefClass;
    ChuckerInterceptor chuckerInterceptor;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        Log.d("ChangePasswordFragment","onActivityCreated: "+(savedInstanceState==null));
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        Log.d("ChangePasswordFragment","onAttach");
    }
    @Override
    public  void onResume(){
        super.onResume();
        // Recreated on every resume; validate and ChangePWD read it only after the view is
        // visible, by which time this has run.
        prefClass = new PrefClass(getActivity());
    }
    @Override
    public void onPause(){
        super.onPause();
        Log.d("ChangePasswordFragment","onPause");
    }
    @Override
    public void onDetach(){
        super.onDetach();
        Log.d("ChangePasswordFragment","onDetach");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password, container, false);
        ButterKnife.inject(this, view);
        // Built once per view and passed into the HTTP client of each ChangePWD task.
        chuckerInterceptor= Chuckerhelper.makeChucker(getActivity());
        ok.setOnClickListener((v) -> {
            // Validation runs before the connectivity check, so an offline user still sees field
            // errors first.
            if (validate()) {
                if (!GenUtils.isOnline(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_check_connection), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Constructed on the main thread; the constructor reads NewPWD and the dto
                    // that validate has just loaded.
                    new ChangePasswordFragment.ChangePWD().execute();
                }
            } else {
                header.setBackgroundColor(getResources().getColor(R.color.orange));
                header.setError(Error);
                messageDialog(Error);

            }
        });

        cancel.setOnClickListener((v) ->{
                 getActivity().finish();
        });

        return view;
    }
    /**
     * Returns true only when all three fields are filled, the old password's MD5 equals the stored
     * hash, the new and confirm entries match, and the new password meets the policy. After the
     * fill test, only the first failing check is reported in Error. Any exception leaves valid
     * false.
     */
    private boolean validate(){
        header.setText("");
        boolean valid =false;
        Error = "";
        try {
            boolean filled = true;
            if(OldPWD.getText()==null || OldPWD.getText().toString().equals("")){
                filled = false;
                // Assigns instead of appending because Error was just cleared and this is the
                // first check.
                Error = getResources().getString(R.string.previous_password_required)+"\n";
               OldPWD.setError(getResources().getString(R.string.previous_password_required));
            }
            if(NewPWD.getText()==null || NewPWD.getText().toString().equals("")){
                filled =false;
                Error = Error + getResources().getString(R.string.new_password_required)+"\n";
                NewPWD.setError(getResources().getString(R.string.new_password_required));
            }
            if(ConfirmPWD.getText()==null || ConfirmPWD.getText().toString().equals("")){
                filled = false;
                Error = Error + getResources().getString(R.string.new_confirm_pwd_required)+"\n";
                ConfirmPWD.setError(getResources().getString(R.string.new_confirm_pwd_required));
            }
            if(filled){
                // Drops the fill messages; from here at most one message is set.
                Error="";
                dto=prefClass.getUserDetails();
                String cryptPW = MD5Util.getMD5(OldPWD.getText().toString());
                Log.d("ChangePasswordFragment","validate old password check");
                // Compares hashes, not plain text, because the stored password is held as an MD5
                // string.
                if(!cryptPW.equals(dto.getPassWord())){
                    Error = getResources().getString(R.string.old_password_incorrect)+"\n";
                    OldPWD.setError(getResources().getString(R.string.old_password_incorrect));
                }else if(!NewPWD.getText().toString().equals(ConfirmPWD.getText().toString())) {
                    Error = getResources().getString(R.string.password_dont_merge)+"\n";
                    NewPWD.setError(getResources().getString(R.string.password_dont_merge));
                }else if (!Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z]).{7,}").matcher(NewPWD.getText().toString()).matches()){
                    Error = getResources().getString(R.string.password_policy)+"\n";
                    NewPWD.setError(getResources().getString(R.string.password_policy));
                }else {
                    valid = true;
                }
            }
        }catch (Exception ex){
            // A failure here, such as no stored user details, is logged and the input is treated
            // as invalid.
            ex.printStackTrace();
        }
        Log.d("ChangePasswordFragment","validate "+" "+valid+" Error: "+Error);
        return valid;
    }

    /**
     * Shows a warning that cannot be cancelled, so it closes only through its single OK button.
     */
    protected void messageDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setTitle(getResources().getString(R.string.warning));
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int id) {
                                           System.out.println("after remoteRequest");
                                       }
                                   }

        );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * A one-shot task: onPreExecute and onPostExecute run on the main thread and doInBackground
     * runs on a worker. It captures the new password when it is constructed, so edits made after
     * the click are not sent.
     */
    class ChangePWD extends AsyncTask<Void, Void, BasicResponse> {

        RestInterface restInterface;
        Gson gson;
        BasicResponse response;
        String pwd;
        Retrofit restAdapter;

        public ChangePWD() {
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
            response = new BasicResponse();
            pwd = NewPWD.getText().toString();
             // The base URL comes from the stored phone config and the client is built with the
             // user name, so both must be available when the task is created.
             restAdapter = new Retrofit.Builder()
                    .baseUrl(prefClass.getPhonConfig().getURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpUtils.provideHttpClient(dto.getUserName(),chuckerInterceptor))
                    .build();

        }

        protected void onPreExecute() {
            restInterface = restAdapter.create(RestInterface.class);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.contacting_server));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        /**
         * Runs the Retrofit call synchronously on the worker thread. A null body is turned into an
         * IOException, so these failures come back as the preset response with Status false. For
         * example, a 500 reply gives Info starting with HTTP 500.
         */
        protected BasicResponse doInBackground(Void... params) {
            try {
                dto=prefClass.getUserDetails();
                Response<BasicResponse> reply = restInterface.changePassword(dto.getUserName(),dto.getUserId(),MD5Util.getMD5(pwd)).execute();
                if (reply.body() == null)
                    throw new IOException("HTTP " + reply.code() + " " + reply.message());
                response = reply.body();

            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
                // Changes the empty response created in the constructor, so a non-null result is
                // returned even on these failures.
                response.Status = false;
                response.Info = e.getMessage();
            }

            return response;
        }

        protected void onPostExecute(BasicResponse response) {
            // Dismissed before branching, so the spinner does not outlive the request whether it
            // succeeded or failed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // A fragment left while the request ran has no activity; the new password is still saved.
            if (response.Status) {
                updatePWD();
            } else if (isAdded()) {
                // Shown only while the fragment is attached, because messageDialog needs the
                // activity and its resources.
                Error = response.Info;
                messageDialog(Error);
            }
        }

        /**
         * Hashes the new password and finds the local user record by the user name and the old
         * stored hash, so dto must still hold the old hash at that lookup. The record is marked as
         * changed and saved after the preferences are written. Any failure, such as no matching
         * record, is logged and the activity stays open.
         */
        private void updatePWD() {
            try{
                  String cryptPWD = MD5Util.getMD5(NewPWD.getText().toString());
                  UserDTO localUserDto = Repositoryregistry.getRepository(IUserDToRepo.class,((MyAppClass) NewPWD.getContext().getApplicationContext()).getDatabaseUtils()).
                          getByUserNamePassword(dto.getUserName(),dto.getPassWord());
                  localUserDto.setPassword(cryptPWD);
                  localUserDto.setPasswordChanged(true);
                    // Changed only after the lookup above, which needed the old hash.
                    dto.setPassWord(cryptPWD);
                    prefClass.saveUserDetails(dto);
                 Repositoryregistry.getRepository(IUserDToRepo.class,((MyAppClass) NewPWD.getContext().getApplicationContext()).getDatabaseUtils()).save(localUserDto);
                 // Skipped when the fragment is detached, because getActivity would then return
                 // null.
                 if (isAdded())
                     getActivity().finish();

            }catch (Exception ex ){
                ex.printStackTrace();
            }

        }

    }
}
