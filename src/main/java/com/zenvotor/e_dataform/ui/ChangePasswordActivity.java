/*
 * Lets a signed-in user change their password. The form is checked locally, the MD5 of the new
 * password is sent to the server, and on success the stored hash is updated both in preferences
 * and in the user table. onCreate wires OK to validate and then, if the device is online, to
 * ChangePWD, while Cancel ends with RESULT_CANCELED. validate and ChangePWD report problems
 * through the shared Error field, which is shown in the header or in a message dialog.
 */
package com.zenvotor.e_dataform.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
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
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends BaseFragmentActivity {
	EditText OldPWD;
	EditText NewPWD;
	EditText ConfirmPWD;
	Button cancel;
	Button ok;
	TextView header;
	private PrefClass prefClass;
	ChuckerInterceptor chuckerInterceptor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		ButterKnife.inject(this);
		prefClass=new PrefClass(this);
		chuckerInterceptor=Chuckerhelper.makeChucker(this);
		ok.setOnClickListener(view -> {
			if(validate()){
				if(!isOnline())
					Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.please_check_connection), Toast.LENGTH_LONG).show();
				else
					new ChangePWD().execute();
			}else{
				// By this point validate has filled Error, joining the messages when several
				// fields are empty.
				header.setBackgroundColor(getResources().getColor(R.color.orange));
				header.setText(Error);
				messageDialog(Error);
			}
		});
		cancel.setOnClickListener(view -> {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		});
	}
	private ProgressDialog dialog;
	/**
	 * Shared message text, written by validate and by the task when the server reports failure.
	 */
	private String Error;
	/**
	 * Saved user details, reread before each check and each request. updatePWD writes the new hash
	 * into it.
	 */
	private PrefClass.UserDetails dto;
	private boolean validate() {
	   boolean isOkay=false;
		header.setText("");
		Error="";
		try {
			boolean isTyped=true;
			// The empty-field messages add up, so every missing field is reported at once.
			if(OldPWD.getText()==null||OldPWD.getText().toString().equals("")){
				isTyped=false;
				Error=getResources().getString(R.string.previous_password_required);
			}
			if(NewPWD.getText()==null||NewPWD.getText().toString().equals("")){
				isTyped=false;
				Error=Error+getResources().getString(R.string.new_password_required);
			}
			if(ConfirmPWD.getText()==null||ConfirmPWD.getText().toString().equals("")){
				isTyped=false;
				Error=Error+getResources().getString(R.string.new_confirm_pwd_required);
			}
			if(isTyped){
				// All fields are typed, so the empty-field text is cleared and only the first
				// failing check below sets a message.
				Error="";
				dto = prefClass.getUserDetails();
				// The old password is compared as an MD5 hash against the hash kept in
				// preferences.
				String cryptPW=MD5Util.getMD5(OldPWD.getText().toString());
				if(!cryptPW.equals(dto.getPassWord())){
					Error=getResources().getString(R.string.old_password_incorrect);
					return isOkay;
				}
				if(!NewPWD.getText().toString().equals(ConfirmPWD.getText().toString())){
					Error=getResources().getString(R.string.password_dont_merge);
					return isOkay;
				}
				 // Needs at least one digit, one letter and seven characters. "abc1234" passes,
				 // while "abcdefg" and "123456" fail.
				 Pattern p =Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z]).{7,}");
				if(!p.matcher(NewPWD.getText().toString()).matches()) {
					Error=getResources().getString(R.string.password_policy);
					return isOkay;
				}
			}
			// Reached when every check passed or a field was empty. An exception skips this line
			// and leaves the result false.
			isOkay=isTyped;
		}catch (Exception e){

		}
		return isOkay;
	}
	/**
	 * An inner task, so it can use the activity's fields. Retrofit and its HTTP client are built
	 * on the main thread when the task is created, from the saved server URL and user name.
	 */
	private class ChangePWD extends AsyncTask<Void, Void, BasicResponse> {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateTypeAdapter())
				.create();
		Retrofit restAdapter = new Retrofit.Builder()
				.baseUrl(prefClass.getPhonConfig().getURL())
				.addConverterFactory(GsonConverterFactory.create())
				.client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), chuckerInterceptor))
				.build();
		RestInterface restInterface;
		String newPassword;
		BasicResponse response = new BasicResponse();

		@Override
		protected void onPreExecute() {
			// The new password is read on the main thread, before the background step runs.
			newPassword=NewPWD.getText().toString();
			restInterface = restAdapter.create(RestInterface.class);
			dialog=new ProgressDialog(ChangePasswordActivity.this);
			dialog.setMessage(getResources().getString(R.string.contacting_server));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected BasicResponse doInBackground(Void... params) {
			try {
				dto= prefClass.getUserDetails();
				Call<BasicResponse> call=restInterface.changePassword(dto.getUserName(),dto.getUserId(), MD5Util.getMD5(newPassword));
				Response<BasicResponse> reply = call.execute();
				// A reply without a body is turned into an IOException, so its HTTP code and
				// message reach the user like a network error.
				if (reply.body() == null)
					throw new IOException("HTTP " + reply.code() + " " + reply.message());
				response= reply.body();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				// Both failure paths reuse the default response, with Status false and the
				// exception text as Info.
				response.Status=false;
				response.Info=e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				response.Status=false;
				response.Info=e.getMessage();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse resultObject) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(resultObject.Status)
				updatePWD();
			else{
				Error=resultObject.Info;
				messageDialog(Error);
			}
		}

		/**
		 * Finds the local user by name and by the old hash still held in dto, so this lookup must
		 * come before dto.setPassWord. It then stores the new hash and the changed flag in both
		 * places. Any failure is printed, and the activity stays open without a result.
		 */
		private void updatePWD() {
			try {
				String md5=MD5Util.getMD5(NewPWD.getText().toString());
				IUserDToRepo userDToRepo=Repositoryregistry.getRepository(IUserDToRepo.class,databaseUtils);
				UserDTO userDTO=userDToRepo.getByUserNamePassword(dto.getUserName(), dto.getPassWord());
				userDTO.setPassword(md5);
				userDTO.setPasswordChanged(true);
				dto.setPassWord(md5);
				prefClass.saveUserDetails(dto);
				IUserDToRepo uRepo=Repositoryregistry.getRepository(IUserDToRepo.class,databaseUtils);
				uRepo.save(userDTO);
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
