package com.zenvotor.e_dataform.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.service.LoginService;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;

/**
 * The launcher: logs the user in against the server set in the PhoneConfig URL, which also runs
 * the first full sync, then opens the home screen. A user who never changed the password, or has
 * no security question, is sent through those screens first. This screen stays below the home
 * screen, so logging out comes back here.
 */
public class LoginActivity extends BaseFragmentActivity {

    EditText userName;
    EditText password;
    PrefClass prefClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefClass = new PrefClass(this);
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        userName.setText(prefClass.getUserDetails().getUserName());
        findViewById(R.id.login_btn).setOnClickListener(v -> new Login(userName.getText().toString().trim(), password.getText().toString()).execute());
        findViewById(R.id.forgot_password).setOnClickListener(v -> startActivity(new Intent(this, ResetPassword.class)));
    }

    /**
     * Runs the remaining first-login step, if any, and otherwise opens the home screen.
     */
    void nextStep() {
        UserDTO user = Repositoryregistry.getRepository(IUserDToRepo.class, databaseUtils)
                .getByUserName(prefClass.getUserDetails().getUserName());
        if (user != null && !user.isPasswordChanged() && !askedPassword) {
            askedPassword = true;
            startActivityForResult(new Intent(this, ChangePasswordActivity.class), MordernHomeActivity.CHANGEPWD);
        } else if (user != null && !user.isSecuritySet() && !askedSecurity) {
            askedSecurity = true;
            startActivityForResult(new Intent(this, SecurityQuestionActivity.class), MordernHomeActivity.SECURITYQ);
        } else {
            password.setText("");
            startActivity(new Intent(this, MordernHomeActivity.class));
        }
    }

    boolean askedPassword, askedSecurity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MordernHomeActivity.CHANGEPWD || requestCode == MordernHomeActivity.SECURITYQ)
            nextStep();
    }

    /**
     * Logs in and syncs off the main thread, showing each sync step in the progress dialog. A
     * failure keeps this screen with the server's message.
     */
    class Login extends AsyncTask<Void, Void, BasicResponse> {
        final String user, typed;
        ProgressDialog dialog;

        Login(String user, String typed) {
            this.user = user;
            this.typed = typed;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage(getString(R.string.logging_in));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected BasicResponse doInBackground(Void... params) {
            try {
                LoginService loginService = new LoginService(prefClass, databaseUtils, user,
                        progress -> runOnUiThread(() -> dialog.setMessage(GenUtils.getMessage(LoginActivity.this, progress))),
                        Chuckerhelper.makeChucker(LoginActivity.this));
                return loginService.login(user, MD5Util.getMD5(typed), GenUtils.versionNumber(LoginActivity.this));
            } catch (Exception e) {
                BasicResponse response = new BasicResponse();
                response.Info = e.getMessage();
                return response;
            }
        }

        @Override
        protected void onPostExecute(BasicResponse result) {
            if (dialog.isShowing())
                dialog.dismiss();
            askedPassword = askedSecurity = false;
            if (result.Status)
                nextStep();
            else
                messageDialog(result.Info);
        }
    }
}
