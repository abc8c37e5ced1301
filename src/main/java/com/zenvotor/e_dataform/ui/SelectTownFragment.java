/*
 * Walks the user down a tree of towns from a starting location, then records a new form result and
 * opens the form. Arguments set the form, user, task references, starting location and
 * coordinates. The first resume either goes straight to choosing a respondent type or counts the
 * child towns in a background task. A list dialog lets the user pick child towns until no further
 * level is needed, and each pick replaces the current location. Choosing a respondent type,
 * automatically when the form has exactly one, saves a FormResult with the chosen location and the
 * latest coordinates, then starts FormProcessActivity. Coordinates come from the arguments and are
 * refreshed from the device's location providers while the fragment is resumed.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormRespondentType;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.reports.ReportBase;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.ILocationTownRepo;
import com.zenvotor.e_dataform.repository.repos.impl.LocationStructureRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.ui.formclasses.FormProcessActivity;
import com.zenvotor.e_dataform.ui.utils.FormListAdapter;
import com.zenvotor.e_dataform.ui.utils.FormViewHolder;
import com.zenvotor.e_dataform.utils.GenUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SelectTownFragment extends Fragment {

	private static final int GETTOWN = 101;// request code for the town list dialog
	private static final String TAG = "SelectTownFragment";

	public static final String USER_NAME = "_USER_NAME";
	public static final String FORM_ID = "_FORM_ID";
	public static final String LATITUDE = "_LATITUDE";
	public static final String LONGITUDE = "_LONGITUDE";

	/**
	 * Current location id, first taken from the arguments and then replaced by each town chosen in
	 * the list dialog; several methods parse it with UUID.fromString, so it must hold a UUID
	 * string.
	 */
	private String LocationId;
	private String LocationName;
	LocationStructureRepo locationStructureRepo;

	LinearLayout buttonHolder;
	ChildrenAvailable childrenAvailable;
	/** Set by the first onResume, which alone decides the first step. */
	boolean started;
	String userName;
	String userTaskRef;
	String callCycleId;
	String taskId;
	Button ok;
	private ProgressDialog dialog;
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Seeded from the arguments and overwritten by getLocation and localListener; saveFormResult
	 * stores whatever values are held at save time.
	 */
	double longitude;
	double latitude;
	String formName;
	/**
	 * Location structure level of the children of the current town, one above the town's own
	 * structure id.
	 */
	int level;
	protected Button btnSpinner;
	UUID formId;
	private TextView btnSpinnerLbl;
	/**
	 * The host activity cast in onAttach; it supplies database access for every repository lookup
	 * and the back stack used by Cancel.
	 */
	ReportBase.FromReportForm fromReportForm;
	/**
	 * Respondent type line for the summary, set only when the type was picked from the list
	 * dialog.
	 */
	String resp;

	/**
	 * Keeps the coordinate fields current while updates requested in getLocation are active;
	 * onPause unregisters it.
	 */
	LocationListener localListener = new LocationListener() {
		public void onLocationChanged(@NonNull Location location) {
			Log.d(TAG, "Local LocationListener onLocationChanged");

			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "Local LocationListener onStatusChanged");
		}

		public void onProviderEnabled(String provider) {
			Log.d(TAG, "Local LocationListener onProviderEnabled");
		}

		public void onProviderDisabled(String provider) {
			Log.d(TAG, "Local LocationListener onProviderDisabled");
		}
	};



	/**
	 * The host must implement ReportBase.FromReportForm; if the cast fails the exception is only
	 * printed and fromReportForm stays null.
	 */
	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		Log.d("SecQuestionFragment", "onAttach");

		try {
			fromReportForm = (ReportBase.FromReportForm) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The location must not be null, because its coordinates are read here and stored as
	 * arguments.
	 */
	public static SelectTownFragment newInstance(String LocationId, String formId,
												 Location location, String userName,
												 String formName, String userTaskRef,
												 String taskId, String callCycleId) {
		SelectTownFragment fragment = new SelectTownFragment();
		Bundle args = new Bundle();
		args.putString("_LOCATION_ID", LocationId);
		args.putString(FORM_ID, formId);
		args.putString("userTaskRef", userTaskRef);
		args.putString("taskId", taskId);
		args.putString("callCycleId", callCycleId);
		args.putString(USER_NAME, userName);
		args.putString("_FORM_NAME", formName);
		args.putDouble(LONGITUDE, location.getLongitude());
		args.putDouble(LATITUDE, location.getLatitude());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			LocationId = getArguments().getString("_LOCATION_ID");
			// The form id argument must be a valid UUID string, or UUID.fromString throws and the
			// fragment fails to create.
			formId = UUID.fromString(getArguments().getString(FORM_ID));
			userName = getArguments().getString(USER_NAME);
			userTaskRef = getArguments().getString("userTaskRef", "");
			taskId = getArguments().getString("taskId", "");
			// callCycleId defaults to null, while the two task references default to an empty
			// string.
			callCycleId = getArguments().getString("callCycleId", null);
			formName = getArguments().getString("_FORM_NAME");
			longitude = getArguments().getDouble(LONGITUDE);
			latitude = getArguments().getDouble(LATITUDE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.select_town, container, false);
		buttonHolder = v.findViewById(R.id.button_holder);
		btnSpinner = v.findViewById(R.id.town_btn);
		btnSpinnerLbl = v.findViewById(R.id.town_btn_lbl);

		ok = v.findViewById(R.id.town_ok);
		ok.setClickable(false);
		locationStructureRepo = new LocationStructureRepo(fromReportForm.getDatabaseAccess());

		try {
			ILocationTownRepo repo = Repositoryregistry.getRepository(ILocationTownRepo.class,fromReportForm.getDatabaseAccess());
			LocationTown town = repo.getById(UUID.fromString(LocationId));
			// For example, a starting town with structure id 2 gives level 3, and the label shows
			// the name the structure repository holds for level 3.
			level = town.getLocationStructureId() + 1;
			btnSpinnerLbl.setText(locationStructureRepo.getById(level));
		} catch (Exception e) {
			e.printStackTrace();
		}
		v.findViewById(R.id.town_btn).setOnClickListener(view -> {
			showSList();
			buttonHolder.setClickable(false);
		});
		v.findViewById(R.id.town_cancel).setOnClickListener(view -> {
			fromReportForm.popBackStack();
		});
		// OK chooses again while the current town has at least one child and otherwise moves on to
		// respondent types; a repository failure also falls through to respondent types.
		ok.setOnClickListener(view -> {

			try {
				ILocationTownRepo repo = Repositoryregistry.getRepository(ILocationTownRepo.class,fromReportForm.getDatabaseAccess());

				if (repo.getAvailableChildren(LocationId) >= 1) {
					showSList();
					buttonHolder.setClickable(false);
				} else {
					chooseRespondentType();
				}
			} catch (Exception e) {
				e.printStackTrace();
				chooseRespondentType();
			}

		});
		return v;

	}

	public void onResume() {
		super.onResume();
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
		}

		// AsyncTask.execute may run only once per instance and throws if the task is not PENDING.
		// This branch runs a task that was created but never started, passing true. Otherwise only
		// the first resume decides the first step, so returning from a list or the form starts
		// nothing again.
		if (childrenAvailable != null && childrenAvailable.getStatus() == AsyncTask.Status.PENDING) {
			childrenAvailable.execute(true);
		} else if (!started) {
			started = true;
			try {
				IFormRepo formRepo = Repositoryregistry.getRepository(IFormRepo.class,fromReportForm.getDatabaseAccess());
				Form form = formRepo.getById(formId);
				if (form.isTopLevelLocationOnly()) {
					Log.d("SecQuestionFragment", "form: " + form.toString());
					chooseRespondentType();
				} else {
					childrenAvailable = new ChildrenAvailable();
					childrenAvailable.execute(true);
					Log.d("SecQuestionFragment", "childrenAvailable: " + childrenAvailable);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Runs on every resume, since onPause removed the listener.
		getLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
		// getLocation asks for updates again on the next resume.
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(localListener);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Saves the currently chosen location, which may differ from the one in the arguments.
		outState.putString("_LOCATION_ID", LocationId);
		outState.putString("LocationName", LocationName);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onCreate, so a restored location replaces the argument value.
		if (savedInstanceState != null) {
			LocationId = savedInstanceState.getString("_LOCATION_ID");
			LocationName = savedInstanceState.getString("LocationName");

		}
	}

	private void moveToNext() {
		System.out.println("in moveToNext");
		Bundle b = new Bundle();
		b.putString("_LOCATION_ID", LocationId);
		b.putString("LocationName", LocationName);
		Intent intent = new Intent(getActivity(), FormListAdapter.class);
		intent.putExtras(b);
	}

	/**
	 * Lists the direct children of the current LocationId by name; the pick comes back to
	 * onActivityResult under GETTOWN.
	 */
	private void showSList() {

		final String query = "SELECT id as _id, Name as name from LocationTown tf WHERE tf.ParentId = '" + LocationId + "' ORDER BY Name asc";

		final Intent intent = new Intent(getActivity(), ListDialog.class);
		final Bundle b = new Bundle();
		b.putString("ListDialog_TITLE", "Select Town");
		b.putString("ListDialog_QUERY", query);
		b.putInt("ListDialog_ICONTYPE", FormViewHolder.LOCATION_ICON);
		intent.putExtras(b);
		startActivityForResult(intent, GETTOWN);

	}

	/**
	 * Adds a prompt and a button that reopens the town list, both labelled with the next structure
	 * level name of the chosen town.
	 */
	void addChildBtn() {
		try {
			ILocationTownRepo repo = Repositoryregistry.getRepository(ILocationTownRepo.class,fromReportForm.getDatabaseAccess());

			LocationTown town = repo.getById(UUID.fromString(LocationId));
			level = town.getLocationStructureId() + 1;
			Log.d("SelectTownFragment", "addChildBtn level: " + level);

			String name = locationStructureRepo.getById(level);
			Log.d("SelectTownFragment", "addChildBtn name: " + name);

			TextView txt = new TextView(getActivity());
			txt.setText(String.format("Select %s", name));
			Button btn = new Button(getActivity());
			btn.setText(String.format("Select %s", name));
			btn.setOnClickListener(view -> showSList());
			buttonHolder.addView(txt);
			buttonHolder.addView(btn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Respondent types come from the form; the dialog title uses the form's own label when it is
	 * non-empty, otherwise "Respondent".
	 */
	private void chooseRespondentType() {
		try {
			IFormRespondentTypeRepo repositoryORT = Repositoryregistry.getRepository(IFormRespondentTypeRepo.class,fromReportForm.getDatabaseAccess());
			List<FormRespondentType> rtypes = repositoryORT.getByFormId(formId);

			IFormRepo formRepo = Repositoryregistry.getRepository(IFormRepo.class,fromReportForm.getDatabaseAccess());

			Form form = formRepo.getById(formId);
			String formLabel;
			if (form.getRespondentTypeLabel() != null && !form.getRespondentTypeLabel().isEmpty()) {
				formLabel = form.getRespondentTypeLabel();
			} else {
				formLabel = "Respondent";
			}

			// With exactly one type the dialog is skipped and the result is saved at once; zero or
			// several types go to the list dialog.
			if (rtypes.size() == 1) {
				FormRespondentType respT = rtypes.get(0);
				String rid = respT.getId().toString();

				Log.d("SelectTownFragment", "RespondentTypes id: " + rid);
				Log.d("SelectTownFragment", "RespondentType Name: " + respT.getName());

				saveFormResult(UUID.fromString(rid));


			} else {
				// Request code 202 routes the chosen type back to onActivityResult.
				final String query = "SELECT id as _id, Name as name FROM FormRespondentType frt WHERE Form_id = '" + formId.toString() + "' order by Name";

				final Intent intent = new Intent(getActivity(), ListDialog.class);
				final Bundle b = new Bundle();
				b.putString("ListDialog_TITLE", "Select " + formLabel);
				b.putString("ListDialog_QUERY", query);
				b.putInt("ListDialog_ICONTYPE", FormViewHolder.RESPONDENT_ICON);
				intent.putExtras(b);
				startActivityForResult(intent, 202);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Cancelled dialogs leave all state unchanged.
		if (resultCode == Activity.RESULT_OK) {

			// A town pick becomes the new current location, and a fresh task is run with false
			// because each AsyncTask instance executes only once.
			if (reqCode == GETTOWN) { //town selected
				LocationId = data.getStringExtra("ListDialog_RESULTID");
				LocationName = data.getStringExtra("ListDialog_RESULTNAME");
				Log.d("onActivityResult", "Location Name: " + LocationName + " Location Id: " + LocationId);


				if (btnSpinner != null) {
					btnSpinner.setText(LocationName);
				}
				try {
					new ChildrenAvailable().execute(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (reqCode == 202) {
				String respondentTypeId = data.getStringExtra("ListDialog_RESULTID");
				Log.d("SelectTownFragment", "RespondentType: " + data.getStringExtra("ListDialog_RESULTNAME"));
				// Kept for the summary built in saveFormResult.
				resp = "<b>Respondent Type: </b>" + data.getStringExtra("ListDialog_RESULTNAME") + "<br>";
				saveFormResult(UUID.fromString(respondentTypeId));


			}

		}
	}

	/**
	 * Each call creates a new result with a random id, the current time, the app version and the
	 * current coordinates. The result is saved before FormProcessActivity starts, so the id passed
	 * in the extras already exists in the repository.
	 */
	private void saveFormResult(UUID respondentTypeId) {
		try {

			IFormResultsRepo repositoryFR = Repositoryregistry.getRepository(IFormResultsRepo.class,fromReportForm.getDatabaseAccess());

			Date d = new Date();

			FormResult formResult = new FormResult(UUID.randomUUID(), respondentTypeId, formId, false, false, longitude, latitude, userName, UUID.fromString(LocationId), d, GenUtils.versionNumber(getActivity()), userTaskRef, callCycleId);
			// The summary is HTML, combining form name, respondent type line and coordinates.
			String summary = "<b>Form: </b><br>" + formName + "<br>" +
					resp + "<b>Co-ordinates: <br>Latitude: </b>" + latitude + "<b><br>Longitude: </b>"
					+ longitude;

			repositoryFR.save(formResult);
			Log.d("SelectTownFragment", "after saveFormResult starting FormProcessActivity");

			Bundle b = new Bundle();
			Intent intent = new Intent(getActivity(), FormProcessActivity.class);
			b.putString(FORM_ID, formId.toString());
			b.putString("userTaskRef", userTaskRef);
			b.putString("taskId", taskId);
			b.putString("callCycleId", callCycleId);
			b.putString("_FORM_NAME", formName);
			b.putString("_RESPONDENT_TYPE", respondentTypeId.toString());
			b.putString("_LOCATION_ID", LocationId);
			b.putString("_FORM_RESULT_ID", formResult.getId().toString());
			b.putString("_FORM_SUMMARY", summary);
			intent.putExtras(b);
			// Started through the activity, so FORMLISTACTIVITY is delivered to the activity
			// rather than to this fragment.
			getActivity().startActivityForResult(intent, MordernHomeActivity.FORMLISTACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Counts the children of the current LocationId off the main thread while the progress dialog
	 * is shown. The boolean argument, kept in move, picks what happens with the count.
	 */
	private class ChildrenAvailable extends AsyncTask<Boolean, Void, Integer> {
		boolean move;

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Loading");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected Integer doInBackground(Boolean... params) { // params[0] set to true if called with execute(true)
			Log.d("ChildrenAvailable", "doInBackground params[0]: " + params[0] + " LocationId: " + LocationId);
			move = params[0];
			int count = 0;
			try {
				ILocationTownRepo repo = Repositoryregistry.getRepository(ILocationTownRepo.class,fromReportForm.getDatabaseAccess());
				count = repo.getAvailableChildren(LocationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null dialog ends the task without acting on the count.
			if (dialog == null) {
				return;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Log.d("ChildrenAvailable", "onPostExecute params[0]: " + move + " Available Children: " + result);
			// With move true, as on first resume, a count of 0 or 1 enables OK and goes straight
			// to respondent types; for example, 3 children leave the user on this screen to
			// choose.
			if (move) {
				if (result <= 1) {
					ok.setClickable(true);
					chooseRespondentType();
				}

			} else {
				// With move false, as after a town pick, more than one child adds a button for the
				// next level; 0 or 1 leaves the choice to the OK button.
				if (result > 1) {
					addChildBtn();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}


	/**
	 * Asks the providers for a position only when neither coordinate is above zero; both kinds of
	 * checks run on the main thread.
	 */
	private void getLocation() {
		Log.d(TAG, "lat:" + latitude + " long: " + longitude);
		if (!(longitude > 0.0) && !(latitude > 0.0)) {
			LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			// This network fix is read before either provider is checked, so a non-null value here
			// also skips the GPS branch below.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			try {
				// getting GPS status
				boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (isGPSEnabled || isNetworkEnabled) {
					// if Network Enabled get lat/long using Network
					if (isNetworkEnabled) {
						// Updates at most every 10000 ms or 10 m of movement, delivered to
						// localListener.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, localListener);
						Log.d(TAG, "Network Enabled");
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
					// if GPS Enabled get lat/long using GPS Services
					if (isGPSEnabled && location == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, localListener);
						Log.d(TAG, "GPS Enabled");
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
