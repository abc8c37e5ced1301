/*
 * Shows the forms as a vertical card list that the user can filter by name, and hands the chosen
 * form to the host activity. The host must implement FromForm. onAttach casts the activity to it,
 * and the fragment uses it for database access, the location id, the user name and navigation.
 * onCreateView binds the views and starts GetForms, which loads id–name pairs into the shared
 * pairs field and installs an adapter over them. Typing in the search box runs SearchTask, which
 * builds a filtered copy of pairs and swaps in a new adapter; clearing the box shows the full list
 * again. A click packs location, form id, user name and form name into a Bundle for
 * fromForm.selectItem.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.ui.utils.FormListAdapter;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FormListFragment extends Fragment implements FormListAdapter.ItemClicked {
    private final static String TAG = "FormListFragment";

    public static final String LOCATION_ID = "_LOCATION_ID";
    public static final String FORM_ID = "_FORM_ID";
    public static final String FORM_RESULT_ID = "_FORM_RESULT_ID";
    public static final String FORM_NAME = "_FORM_NAME";
    public static final String FORM_SUMMARY = "_FORM_SUMMARY";
    public static final String RESPONDENT_TYPE = "_RESPONDENT_TYPE";
    /**
     * Host activity, cast in onAttach; every database, location, user-name and navigation call
     * goes through it.
     */
    FromForm fromForm;
    /**
     * Full id–name list of forms. GetForms fills it on a background thread, and SearchTask and the
     * empty-search branch read it; it stays null until GetForms finishes.
     */
    List<Pair<UUID, String>> pairs;

    FormListAdapter adapter;

    SearchTask searchTask;

    UUID formId;
    String locationId;
    String formName;
    String loc;
    String resp;

    RecyclerView recList;
    TextView title;
    EditText search;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement FromForm, or this cast throws ClassCastException when
        // the fragment is attached.
        fromForm = (FromForm) activity;
    }

    interface FromForm {
        IDatabaseUtils getDatabaseAccess();
        void selectItem(int position, Bundle bun);
        String getLocationId();
        Location getLocation();
        String getUserName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_list_recycler, container, false);
        ButterKnife.inject(this, view);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        title.setText(getResources().getString(R.string.select_form));
        // Read on each view creation; onViewStateRestored runs afterwards and may overwrite it
        // with the saved value.
        locationId = fromForm.getLocationId();

        searchTask = new SearchTask();
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the whole list again without starting a task; if the forms
                // have not loaded yet, pairs becomes an empty list.
                if(s == null || s.length() == 0) {
                    if (pairs == null) pairs = new ArrayList<>();
                    adapter = new FormListAdapter(pairs, getActivity(), FormListFragment.this, 0);
                    recList.setAdapter(adapter);
                } else {
                    // Only a running search is cancelled. A cancelled task skips onPostExecute, so
                    // its matches never replace the adapter, and its onCancelled closes its
                    // progress dialog.
                    if(searchTask.getStatus() == AsyncTask.Status.RUNNING){
                        searchTask.cancel(true);
                    }

                    // An AsyncTask can execute only once, so each non-empty edit needs a fresh
                    // instance.
                    searchTask = new SearchTask();
                    searchTask.execute(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        // Loads the forms in the background; the list has no adapter until this finishes.
        new GetForms().execute();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle b) {

        b.putString("locationId", locationId);
        b.putString("loc", loc);
        b.putString("resp", resp);

        // formId is null until a form is clicked, so toString throws; the catch only logs it, and
        // the values put above stay saved.
        try {
            b.putString("formId", formId.toString());
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }

        super.onSaveInstanceState(b);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            locationId = savedInstanceState.getString("locationId");

            try {
                // With no saved formId, getString returns null and UUID.fromString throws, which
                // leaves formId unchanged.
                formId = UUID.fromString(savedInstanceState.getString("formId"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            loc = savedInstanceState.getString("loc");
            resp = savedInstanceState.getString("resp");
        }
    }

    private class GetForms extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {

            try {
                // If the query throws, pairs keeps its previous value, and onPostExecute turns a
                // null value into an empty list.
                pairs = Repositoryregistry.getRepository(IFormRepo.class, fromForm.getDatabaseAccess()).getForms();
                Log.d(TAG, "GetForms size: " + pairs.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (pairs == null) pairs = new ArrayList<>();

            adapter = new FormListAdapter(pairs, getActivity(), FormListFragment.this, 0);
            recList.setAdapter(adapter);
        }
    }

    /**
     * Filters pairs by the typed text in the background and shows a progress dialog while it runs;
     * each instance collects its matches in its own searchPairs.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        List<Pair<UUID, String>> searchPairs;

        SearchTask() {
            searchPairs = new ArrayList<>();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.searching_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            Log.d(TAG, "SearchTask size: " + pairs.size() + " Search: " + args[0]);

            // Case-insensitive prefix match on the form name
            for (Pair<UUID, String> p : pairs) {
                // For example, the query "in" matches "Intake Form" and "inventory" but not
                // "Main".
                if (p.second.toLowerCase().startsWith(args[0].toLowerCase())) {
                    searchPairs.add(new Pair<>(p.first, p.second));
                }
            }

            Log.d(TAG, "SearchTask searched size: " + searchPairs.size());

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (searchPairs == null) searchPairs = new ArrayList<>();

            // Each finished search swaps in a new adapter built over its own matches.
            adapter = new FormListAdapter(searchPairs, getActivity(), FormListFragment.this, 0);
            recList.setAdapter(adapter);
        }
    }

    /**
     * Records the clicked form and passes the location id, form id, user name and form name to the
     * host through selectItem; formId must be non-null because toString is called on it.
     */
    @Override
    public void onClick(String formName, UUID formId) {
        this.formId = formId;
        this.formName = formName;
        Bundle b = new Bundle();
        b.putString(LOCATION_ID, locationId);
        b.putString(FORM_ID, this.formId.toString());
        b.putString("_USER_NAME", fromForm.getUserName());
        b.putString(FORM_NAME, this.formName);
        fromForm.selectItem(8, b);
    }

    /**
     * Request codes for activity results; onActivityResult here only defers to the base class.
     */
    public final static int LOCATION_ACTIVITY = 201;
    public final static int RESPONDENT_ACTIVITY = 202;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
