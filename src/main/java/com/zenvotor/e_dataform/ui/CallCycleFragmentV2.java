/*
 * Shows the call-cycle entries stored in the local database that fall in the current week of the
 * month, from today onward, and lets the user open the linked form for one. onCreateView wires the
 * views and starts GetCallCycles, which filters and sorts the rows in the background and installs
 * a fresh adapter. A swipe runs LoadTasks, which syncs call cycles from the server through
 * LoginService and then starts GetCallCycles again. Tapping an item calls showDialog, whose OK
 * button hands a bundle to the host activity. Both tasks hold the fragment only weakly and do
 * nothing once it is gone.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.CallCycleRepoV2;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.service.LoginService;
import com.zenvotor.e_dataform.ui.utils.callCycle.CallCycleAdapterV2;
import com.zenvotor.e_dataform.ui.utils.callCycle.CallCycleWrapperV2;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.PrefClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CallCycleFragmentV2 extends Fragment{
	/**
	 * Bundle keys under which showDialog passes the reference id and the cycle id to the host
	 * activity.
	 */
	public static final String REFERENCE_ID="_REFERENCE_ID";
	public static final String CYCLE_ID="_CYCLE_ID";
	RecyclerView recList;
	TextView title;
	SwipeRefreshLayout mSwipeRefreshLayout;
	String locationId;
	ExpandableFormListFragment.FromForm fromForm;
	CallCycleAdapterV2 cycleAdapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ExpandableFormListFragment.FromForm, or this cast
		// throws ClassCastException. The location id is read once here and reused for every
		// dialog.
		fromForm=(ExpandableFormListFragment.FromForm) activity;
		locationId=fromForm.getLocationId();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.form_list_recycler, container, false);
		// Injection has to run before the lines below, because they use recList and title.
		ButterKnife.inject(this, view);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm=new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);
		title.setText(R.string.tasks);
		swipeRefresh();
		// Shows the locally stored entries straight away. A server sync happens only on a swipe.
		new GetCallCycles(this).execute();
		return view;
	}

	private void swipeRefresh() {
		final CallCycleFragmentV2 fragment = this;
		// Each swipe starts a new LoadTasks, and its onPostExecute stops the spinner.
		mSwipeRefreshLayout.setOnRefreshListener(() -> new LoadTasks(fragment).execute());

		// Configure the refreshing colors
		mSwipeRefreshLayout.setColorSchemeResources(R.color.green, android.R.color.holo_green_dark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_blue_dark);
	}

	/**
	 * Set only once the dialog is shown. The button lambdas read it when clicked, so they dismiss
	 * this dialog.
	 */
	private AlertDialog taskDialog;
	public AlertDialog showDialog(final CallCycleV2 callCycle){
		View dialogLayout= getLayoutInflater().inflate(R.layout.call_cycle_dialog, null);
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(getContext());
		alertDialog.setView(dialogLayout);
		TextView user_name = dialogLayout.findViewById(R.id.user_name);
		TextView week = dialogLayout.findViewById(R.id.client_name);
		TextView dayOfWeek = dialogLayout.findViewById(R.id.longitude);
		TextView form = dialogLayout.findViewById(R.id.latitude);
		TextView route_id = dialogLayout.findViewById(R.id.route);
		user_name.setText(callCycle.getOutletName());
		week.setText(String.format("%d",callCycle.getWeek()));
		dayOfWeek.setText(callCycle.getDayOfWeek());
		form.setText(callCycle.getFormName());
		route_id.setText(callCycle.getRoute());
		dialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(view -> taskDialog.dismiss());
		dialogLayout.findViewById(R.id.ok_btn).setOnClickListener(view -> {
			taskDialog.dismiss();
			Bundle bundle=new Bundle();
			bundle.putString("_LOCATION_ID", locationId);
			bundle.putString("_FORM_ID", callCycle.getFormId().toString());
			bundle.putString("_USER_NAME", fromForm.getUserName());
			bundle.putString("_FORM_NAME", callCycle.getFormName());
			// Joins week, day name and outlet code with underscores. For example, week 2,
			// "Wednesday" and outlet "A17" give "2_Wednesday_A17".
			bundle.putString(REFERENCE_ID, callCycle.getWeek()+"_"+callCycle.getDayOfWeek()+"_"+callCycle.getOutletCode());
			bundle.putString(CYCLE_ID, callCycle.id.toString());
			fromForm.selectItem(8, bundle);
		});
		taskDialog = alertDialog.show();
		return taskDialog;
	}
	/**
	 * Fetches call cycles from the server on a background thread, then reloads the list from the
	 * database. The weak reference lets the fragment be collected while the request runs.
	 */
	private static class LoadTasks extends AsyncTask<Void, Void, BasicResponse>{
		private final WeakReference<CallCycleFragmentV2> fragWeakReference;
		public LoadTasks(CallCycleFragmentV2 fragment){
			super();
			fragWeakReference = new WeakReference<CallCycleFragmentV2>(fragment);
		}

		@Override
		protected BasicResponse doInBackground(Void... params) {
			CallCycleFragmentV2 fragment = fragWeakReference.get();
			if(fragment!=null) {
				PrefClass prefClass=new PrefClass(fragment.getContext());
				// The progress callback does nothing. The user id comes from saved preferences and
				// the database handle from the host activity.
				LoginService loginService=new LoginService(prefClass, fragment.fromForm.getDatabaseAccess(), prefClass.getUserDetails().getUserId().toString(), progress->{}, Chuckerhelper.makeChucker(fragment.getContext()));
				return loginService.getCallCycleNew();
			}else {
				// A cleared weak reference stays cleared, so onPostExecute also finds no fragment
				// and does nothing.
				return new BasicResponse();
			}
		}
		@Override
		protected void onPostExecute(BasicResponse mResponse) {
			CallCycleFragmentV2 fragment = fragWeakReference.get();
			if(fragment!=null) {
				fragment.mSwipeRefreshLayout.setRefreshing(false);
				// The toast appears only on success. Any failure here, such as a null context, is
				// printed and the reload still runs.
				try{
					if(mResponse.Status)
					   Toast.makeText(fragment.getContext(),fragment.getContext().getString(R.string.tasks_synced_success), Toast.LENGTH_LONG).show();
				}catch(Exception ex){ex.printStackTrace();}
				// Reloads whatever the sync outcome, so the list reflects what is now stored
				// locally.
				new GetCallCycles(fragment).execute();
			}

		}
	}
	/**
	 * Builds the visible list of entries whose week equals today's Calendar.WEEK_OF_MONTH and
	 * whose day is today or later, sorted by day. callCycles is filled in the background and read
	 * only in onPostExecute on the main thread.
	 */
	private static class GetCallCycles extends AsyncTask<Void, Void, Void> {
		private final WeakReference<CallCycleFragmentV2> fragWeakReference;
		List<CallCycleWrapperV2> callCycles;
		GetCallCycles(CallCycleFragmentV2 fragment) {
			fragWeakReference = new WeakReference<CallCycleFragmentV2>(fragment);
			callCycles = new ArrayList<CallCycleWrapperV2>();
		}

			@Override
			protected Void doInBackground(Void... params) {
			CallCycleFragmentV2 fragment = fragWeakReference.get();
			if (fragment != null) {
				try {
					CallCycleRepoV2 callCycleRepo = new CallCycleRepoV2(fragment.fromForm.getDatabaseAccess(), Repositoryregistry.getRepository(IFormRepo.class, fragment.fromForm.getDatabaseAccess()));
					List<CallCycleV2> allcallCycle = callCycleRepo.getAll();
					Calendar calendar = Calendar.getInstance();
					int week = calendar.get(Calendar.WEEK_OF_MONTH);
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					Log.d("CallCycle", "GetCallCycles doInBackground week: " + week + " dayOfWeek: " + dayOfWeek);
					for (CallCycleV2 callCycle : allcallCycle) {
						int formDay = dayToDay(callCycle.getDayOfWeek());
						// Calendar numbers Sunday as 1 through Saturday as 7. On a Wednesday (4)
						// in week 2, week-2 entries from Wednesday to Saturday are kept and Monday
						// or Sunday ones are dropped. The flag marks the entries due today.
						if (callCycle.getWeek() == week && formDay>=dayOfWeek) {
							Log.d("CallCycle", "formDay: " + formDay + " dayOfWeek: " + dayOfWeek);
							callCycles.add(new CallCycleWrapperV2(callCycle, dayOfWeek == formDay));
						}
					}
					// Sorts ascending by day number. Equal days compare as 0, and Collections.sort
					// is stable, so they keep the repository order.
					Collections.sort(callCycles, (item1, item2) -> {
						int itemDate1 = dayToDay(item1.getCallCycle().getDayOfWeek());
						int itemDate2 = dayToDay(item2.getCallCycle().getDayOfWeek());
						if (itemDate1 == itemDate2)
							return 0;

						if (itemDate1 < itemDate2)
							return -1;

						return 1;
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Maps a day name in any letter case to its Calendar constant. Any other text maps to
		 * Sunday (1), so it sorts first and is kept only on Sundays.
		 */
		int dayToDay(String day) {
			switch (day.toUpperCase()) {
				case "MONDAY":
					return Calendar.MONDAY;
				case "TUESDAY":
					return Calendar.TUESDAY;
				case "WEDNESDAY":
					return Calendar.WEDNESDAY;
				case "THURSDAY":
					return Calendar.THURSDAY;
				case "FRIDAY":
					return Calendar.FRIDAY;
				case "SATURDAY":
					return Calendar.SATURDAY;
				default:
					return Calendar.SUNDAY;
			}
		}
			@Override
			protected void onPostExecute(Void result) {
			CallCycleFragmentV2 fragment = fragWeakReference.get();
			Log.d("CallCycle","callCycles: "+callCycles.size());
			if(fragment!=null) {
				// Each load builds a new adapter that replaces the old one. Item taps call
				// showDialog.
				fragment.cycleAdapter = new CallCycleAdapterV2(callCycles, fragment.getContext(), fragment::showDialog);
				fragment.recList.setAdapter(fragment.cycleAdapter);
			}
		}

	}
}
