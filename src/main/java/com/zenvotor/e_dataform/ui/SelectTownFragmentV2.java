/*
 * Walks the user down a location hierarchy, picks a respondent type for a form, saves a new form
 * result and opens the form screen for it. The arguments give a starting town, the form and the
 * task references. onCreateView builds the first tree widget one structure level below that town.
 * Each widget click loads that location's children on a background executor into an overlay list,
 * and a pick there adds the next level's widget. The ChildrenAvailable task, the OK button and the
 * list dialogs all lead to chooseRespondentType, which either saves at once or asks through a list
 * dialog and saves from onActivityResult. Coordinates come from the arguments or, when neither is
 * positive, from the LocationManager while the fragment is resumed.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.MyAppClass;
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
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationAdaptor;
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationDataView;
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationViewHolderClicks;
import com.zenvotor.e_dataform.ui.utils.FormListAdapter;
import com.zenvotor.e_dataform.ui.utils.FormViewHolder;
import com.zenvotor.e_dataform.ui.utils.location.AfterClickState;
import com.zenvotor.e_dataform.ui.utils.location.GoToNextState;
import com.zenvotor.e_dataform.ui.utils.location.LocationTree;
import com.zenvotor.e_dataform.ui.utils.location.LocationWidget;
import com.zenvotor.e_dataform.ui.utils.location.PreviousState;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Needs its activity to implement ReportBase.FromReportForm, since database access and back
 * navigation go through that interface.
 */
public class SelectTownFragmentV2 extends Fragment {
    private static final String TAG = "SelectTownFragment";
    /**
     * Request code for the town list opened by showSList; the respondent type list uses the
     * literal 202 in chooseRespondentType and onActivityResult.
     */
    private static final int GETTOWN = 101;
    public static final String USER_NAME = "_USER_NAME";
    public static final String FORM_ID = "_FORM_ID";
    public static final String LONGITUDE = "_LONGITUDE";
    public static final String LATITUDE = "_LATITUDE";
    IDatabaseUtils databaseUtils;
    ReportBase.FromReportForm fromReportForm;
    /**
     * LocationId starts as the argument town and is replaced by a town picked in showSList's list;
     * it, not currentLocationId, is what ChildrenAvailable counts children of and what goes to
     * FormProcessActivity.
     */
    private String LocationId, LocationName;
    protected Button btnSpinner;
    private TextView btnSpinnerLbl;
    /**
     * Progress dialog shared by every ChildrenAvailable run; it is created in onResume, and
     * onPostExecute ignores its result when this is null.
     */
    private ProgressDialog dialog;
    Button ok;
    String userName;
    /**
     * Only the task started from onResume is kept here; the one started after a town pick in
     * onActivityResult is not stored.
     */
    ChildrenAvailable childrenAvailable;
    /** Set by the first onResume, which alone decides the first step. */
    boolean started;
    UUID formId;
    /**
     * Both start from the arguments and are overwritten by getLocation and localListener;
     * saveFormResult writes whatever values they hold at that moment.
     */
    double longitude;
    double latitude;
    LinearLayout buttonHolder;
    /**
     * Deepest structure level, from getLowestLevel; makeHandler adds a new widget only while the
     * next level is at most this.
     */
    int max = 0;
    LocationTree locationTree;
    TextView locationTitle;
    ImageView closeButton;
    TextView title;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    protected AlertDialog errorDialog;
    /**
     * Only onLocationChanged does work, copying each fix into latitude and longitude; getLocation
     * registers it and onPause removes it.
     */
    LocationListener localListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "Local LocationListener onLocationChanged");
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "Local LocationListener onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "Local LocationListener onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "Local LocationListener onProviderDisabled");
        }
    };
    LocationStructureRepo locationStructureRepo;

    /**
     * Structure level of the widget being filled, one more than the level of the location last
     * chosen.
     */
    int level;
    /**
     * HTML line naming the chosen respondent type, set just before each saveFormResult call and
     * spliced into the form summary.
     */
    String resp;
    /**
     * Carries the adapter built after the executor query in getChildren back to the main thread.
     */
    Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    RecyclerView locationList;
    RelativeLayout locationListView;
    /**
     * Location chosen in the tree; it starts as the user's location from PrefClass, then follows
     * tree clicks and list picks, and is the location stored on the FormResult.
     */
    UUID currentLocationId;
    String currentLocationName;
    String formName;
    String userTaskRef;
    String taskId;
    String callCycleId;

    /**
     * Packs everything into the argument bundle under the keys onCreate reads back; location must
     * be non-null, because only its longitude and latitude are stored.
     */
    public static SelectTownFragmentV2 newInstance(String LocationId, String formId, Location location, String username, String formName, String userReference, String taskId, String callCycleId) {
        SelectTownFragmentV2 fragment = new SelectTownFragmentV2();
        Bundle args = new Bundle();
        args.putString("_LOCATION_ID", LocationId);
        args.putString(FORM_ID, formId);
        args.putString("userTaskRef", userReference);
        args.putString("taskId", taskId);
        args.putString("callCycleId", callCycleId);
        args.putString(USER_NAME, username);
        args.putString("_FORM_NAME", formName);
        args.putDouble(LONGITUDE, location.getLongitude());
        args.putDouble(LATITUDE, location.getLatitude());
        fragment.setArguments(args);
        return fragment;
    }

    public SelectTownFragmentV2() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("SecQuestionFragment", "onAttach");
        // If the activity does not implement FromReportForm, the cast fails, the exception is
        // printed and fromReportForm keeps its old value.
        try {
            fromReportForm = (ReportBase.FromReportForm) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
            this.LocationId = bundle.getString("_LOCATION_ID");
            // UUID.fromString throws on a missing or malformed form id, so FORM_ID must be set;
            // userTaskRef and taskId default to an empty string and callCycleId to null.
            this.formId = UUID.fromString(bundle.getString(FORM_ID));
            this.userName = bundle.getString(USER_NAME);
            this.userTaskRef = bundle.getString("userTaskRef", "");
            this.taskId = bundle.getString("taskId", "");
            this.callCycleId = bundle.getString("callCycleId", null);
            this.formName = bundle.getString("_FORM_NAME");
            this.longitude = bundle.getDouble(LONGITUDE);
            this.latitude = bundle.getDouble(LATITUDE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_town_v2, container, false);
        databaseUtils = ((MyAppClass) getActivity().getApplication()).getDatabaseUtils();

        buttonHolder = view.findViewById(R.id.button_holder);
        btnSpinner = view.findViewById(R.id.town_btn);
        btnSpinnerLbl = view.findViewById(R.id.town_btn_lbl);
        ok = view.findViewById(R.id.town_ok);

        locationListView = view.findViewById(R.id.search_cont);
        locationList = view.findViewById(R.id.location_list);

        closeButton = view.findViewById(R.id.closeButton);
        title = view.findViewById(R.id.title);
        locationTitle = view.findViewById(R.id.locationTitle);

        locationList.setHasFixedSize(true);

        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) lm).setOrientation(RecyclerView.VERTICAL);
        locationList.setLayoutManager(lm);


        // Closing only hides the overlay; the tree and currentLocationId keep the state left by
        // the click that opened it.
        closeButton.setOnClickListener(v -> {
            locationListView.setVisibility(View.GONE);
        });

        ok.setClickable(false);
        btnSpinner.setVisibility(View.GONE);
        btnSpinnerLbl.setVisibility(View.GONE);

        // Structure names are looked up through the activity's database access, while
        // getLowestLevel below and fetchChildren use the application's databaseUtils.
        locationStructureRepo = new LocationStructureRepo(fromReportForm.getDatabaseAccess());
        PrefClass prefClass = new PrefClass(getActivity().getApplicationContext());
        // The tree starts at the user's saved location, although the first level is derived from
        // the argument town.
        currentLocationId = prefClass.getUserDetails().getLocationId();

        buttonHolder.removeAllViews();

        // If any lookup here throws, the exception is printed and, since addToTree is the last
        // step, the holder stays empty.
        try {
            LocationStructureRepo repo = new LocationStructureRepo(databaseUtils);
            max = repo.getLowestLevel();
            // Example: if the argument town has structure id 2, the first widget is for level 3
            // and is labelled with the name of structure 3.
            level = Repositoryregistry.getRepository(ILocationTownRepo.class, fromReportForm.getDatabaseAccess())
                    .getById(UUID.fromString(this.LocationId)).getLocationStructureId() + 1;
            String name = locationStructureRepo.getById(level);
            currentLocationName = name;
            locationTitle.setText(name);

            locationTree = new LocationTree(max, level);

            LocationWidget locationWidget = new LocationWidget(level, getContext(), name, currentLocationId);

            locationWidget.spinner.setOnClickListener(v -> itemClicked(locationWidget));

            locationTree.addToTree(locationWidget, buttonHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.town_cancel).setOnClickListener(view1 -> {
            //To Go Back
            fromReportForm.popBackStack();
        });

        // OK goes on only when the chosen location has no children left to choose: 0 available
        // leads to the respondent type, while 2 shows the error. If the count lookup throws, it
        // goes on anyway.
        ok.setOnClickListener(v -> {
            try {
                int available = Repositoryregistry.getRepository(ILocationTownRepo.class, fromReportForm.getDatabaseAccess()).getAvailableChildren(currentLocationId.toString());
                if (available >= 1) {
                    //show error
                    showErrorDialog("Error", "Please select " + currentLocationName);
                    return;
                }
                chooseRespondentType();
            } catch (Exception e) {
                e.printStackTrace();
                chooseRespondentType();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused by every ChildrenAvailable run after this point.
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }

        // An AsyncTask runs at most once, so only a created but not yet executed task is started
        // here, with move=true. Otherwise only the first resume decides the first step: a
        // top-level-only form goes straight to the respondent type, and any other form runs the
        // task at once. Returning from a list or the form starts neither again.
        if (childrenAvailable != null && childrenAvailable.getStatus() == AsyncTask.Status.PENDING) {
            childrenAvailable.execute(true);
        } else if (!started) {
            started = true;
            try{
                // A top-level-only form asks for no child level. Otherwise ChildrenAvailable(true)
                // goes straight on when the argument town has at most one child.
                Form form = Repositoryregistry.getRepository(IFormRepo.class, fromReportForm.getDatabaseAccess()).getById(this.formId);
                if(form.isTopLevelLocationOnly()){
                    Log.d("SecQuestionFragment", "form: " + form.toString());
                    chooseRespondentType();
                }else{
                    childrenAvailable = new ChildrenAvailable();
                    childrenAvailable.execute(true);
                    Log.d("SecQuestionFragment", "childrenAvailable: " + childrenAvailable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Runs on every resume, so if coordinates are still missing it registers again the
        // listener that onPause removed.
        getLocation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // getLocation asks for updates again on the next resume.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(localListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the town id and name are saved; the tree, level and currentLocationId are rebuilt
        // from the arguments and preferences.
        outState.putString("_LOCATION_ID", LocationId);
        outState.putString("LocationName", LocationName);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This runs after onCreateView, so a restored town replaces LocationId only for later
        // steps such as ChildrenAvailable and FormProcessActivity, not for the first tree level.
        if (savedInstanceState != null) {
            LocationId = savedInstanceState.getString("_LOCATION_ID");
            LocationName = savedInstanceState.getString("LocationName");
        }
    }


    private void moveToNext() {
        System.out.println("in moveToNext");

        Bundle args = new Bundle();
        args.putString("_LOCATION_ID", LocationId);
        args.putString("LocationName", LocationName);
        Intent intent = new Intent(getActivity(), FormListAdapter.class);
        intent.putExtras(args);
    }


    private void showSList()

    {
        // Lists the direct children of LocationId, sorted by name, for ListDialog; the pick
        // returns to onActivityResult with GETTOWN.
        final String query = "SELECT id as _id, Name as name "
                + "from LocationTown tf "
                + "WHERE tf.ParentId = '" + LocationId + "' "
                + "ORDER BY Name asc";

        Intent intent = new Intent(getActivity(), ListDialog.class);
        Bundle bun = new Bundle();
        bun.putString("ListDialog_TITLE", "Select Town");
        bun.putString("ListDialog_QUERY", query);
        bun.putInt("ListDialog_ICONTYPE", FormViewHolder.LOCATION_ICON);
        intent.putExtras(bun);
        startActivityForResult(intent, GETTOWN);

    }

    /**
     * Appends a caption and a button for the structure level below LocationId; the holder is not
     * cleared, so each call adds another pair.
     */
    void addChildBtn() {
        try {
            level = Repositoryregistry.getRepository(ILocationTownRepo.class, fromReportForm.getDatabaseAccess())
                    .getById(UUID.fromString(this.LocationId)).getLocationStructureId() + 1;
            Log.d(TAG, "addChildBtn level: " + level);
            String name = locationStructureRepo.getById(level);
            Log.d(TAG, "addChildBtn name: " + name);
            TextView textView = new TextView(getActivity());
            textView.setText(String.format("Select %s", name));
            Button btn = new Button(getActivity());
            btn.setText(String.format("Select %s", name));
            btn.setOnClickListener(v -> showSList());

            buttonHolder.addView(textView);
            buttonHolder.addView(btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one respondent type is used without asking. Zero or several open a ListDialog of the
     * form's types, titled with the form's respondent label, or with Respondent when that label is
     * null or empty.
     */
    private void chooseRespondentType() {
        try {
            IFormRespondentTypeRepo respondentTypes = Repositoryregistry.getRepository(IFormRespondentTypeRepo.class, fromReportForm.getDatabaseAccess());
            List<FormRespondentType> types = respondentTypes.getByFormId(formId);

            Form form = Repositoryregistry.getRepository(IFormRepo.class, fromReportForm.getDatabaseAccess()).getById(formId);

            String title = "Respondent";
            if (form.getRespondentTypeLabel() != null && !form.getRespondentTypeLabel().isEmpty()) {
                title = form.getRespondentTypeLabel();
            }

            if (types.size() == 1) {
                String respondentTypeId = types.get(0).getId().toString();
                Log.d(TAG, "RespondentTypes id: " + respondentTypeId);
                Log.d(TAG, "RespondentType Name: " + types.get(0).getName());
                resp = "<b>Respondent Type: </b>" + types.get(0).getName() + "<br>";
                saveFormResult(UUID.fromString(respondentTypeId));

            } else {
                // The pick comes back to onActivityResult with request code 202.
                String query = "SELECT id as _id, Name as name FROM FormRespondentType frt WHERE Form_id = '" + formId.toString() + "' order by Name";

                Intent intent = new Intent(getActivity(), ListDialog.class);
                Bundle bun = new Bundle();
                bun.putString("ListDialog_TITLE", "Select " + title);
                bun.putString("ListDialog_QUERY", query);
                bun.putInt("ListDialog_ICONTYPE", FormViewHolder.RESPONDENT_ICON);
                intent.putExtras(bun);
                startActivityForResult(intent, 202);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled dialogs are ignored, leaving the current selection as it was.
        if (resultCode == Activity.RESULT_OK) {

            // A new town replaces LocationId and LocationName, then a non-moving ChildrenAvailable
            // adds a child button if that town has more than one child.
            if (requestCode == GETTOWN) {
                this.LocationId = data.getStringExtra("ListDialog_RESULTID");
                this.LocationName = data.getStringExtra("ListDialog_RESULTNAME");
                Log.d("onActivityResult", "Location Name: " + LocationName + " Location Id: " + LocationId);

                if (btnSpinner != null) {
                    btnSpinner.setText(this.LocationName);
                }
                try {
                    new ChildrenAvailable().execute(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 202) {
                String respondentTypeId = data.getStringExtra("ListDialog_RESULTID");
                Log.d(TAG, "RespondentType: " + data.getStringExtra("ListDialog_RESULTNAME"));
                resp = "<b>Respondent Type: </b>" + data.getStringExtra("ListDialog_RESULTNAME") + "<br>";

                saveFormResult(UUID.fromString(respondentTypeId));
            }
        }
    }

    /**
     * Creates the FormResult with a fresh random id, the current coordinates and
     * currentLocationId, saves it, then opens FormProcessActivity with the same ids and an HTML
     * summary. Any failure before the activity starts is printed, and nothing is opened.
     */
    private void saveFormResult(UUID respondentTypeId) {
        String versionName = "";
        FormResult result;
        String data;

        try {
            versionName = GenUtils.versionNumber(getActivity());
            result = new FormResult(
                    UUID.randomUUID(),
                    respondentTypeId,
                    formId,
                    false,
                    false,
                    longitude,
                    latitude,
                    userName,
                    UUID.fromString(currentLocationId.toString()),
                    new Date(),
                    versionName,
                    userTaskRef,
                    callCycleId
            );

            // The summary is HTML: the form name, the resp line set by chooseRespondentType or
            // onActivityResult, then latitude and longitude.
            data = "<b>Form: </b><br>" + formName + "<br>"
                    + resp
                    + "<b>Co-ordinates: <br>Latitude: </b>" + latitude + "<b><br>Longitude: </b>" + longitude;

            Repositoryregistry.getRepository(IFormResultsRepo.class, fromReportForm.getDatabaseAccess()).save(result);

            Log.d(TAG, "after saveFormResult starting FormProcessActivity");
            Intent intent = new Intent(getContext(), FormProcessActivity.class);
            Bundle args = new Bundle();
            args.putString("_FORM_ID", formId.toString());
            args.putString("userTaskRef", userTaskRef);
            args.putString("taskId", taskId);
            args.putString("callCycleId", callCycleId);
            args.putString("_FORM_NAME", formName);
            args.putString("_RESPONDENT_TYPE", respondentTypeId.toString());
            // This extra carries LocationId, the argument or list-picked town, while the saved
            // result holds currentLocationId from the tree.
            args.putString("_LOCATION_ID", LocationId);
            args.putString("_FORM_RESULT_ID", result.getId().toString());
            args.putString("_FORM_SUMMARY", data);

            intent.putExtras(args);
            // The activity, not this fragment, starts FormProcessActivity, so FORMLISTACTIVITY is
            // delivered to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, MordernHomeActivity.FORMLISTACTIVITY);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Looks up a position only when neither coordinate is above zero. For example, the 0, 0 pair
     * gives a lookup, while latitude -25.7 with longitude 28.2 skips it because longitude is
     * positive.
     */
    private void getLocation() {
        Log.d(TAG, "lat:" + latitude + " long: " + longitude);
        if (!(longitude > 0) && !(latitude > 0)) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // This first network fix is not copied into the fields, but it stays in location, so
            // the GPS branch below is skipped whenever it was non-null.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = false;
            boolean isNetworkEnabled = false;

            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isGPSEnabled || isNetworkEnabled) {
                    if (isNetworkEnabled) {
                        // Asks for updates no more often than every 10000 ms and 10 m, which keep
                        // the fields current through localListener until onPause.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, localListener);
                        Log.d(TAG, "Network Enabled");
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }

                    // GPS is only used when the network gave no location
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


    /**
     * Delegates to LocationTree, which returns the next state and the location to use. Going
     * forward or back reopens the child list for that location; any other state does nothing
     * further.
     */
    private void itemClicked(LocationWidget item) {
        currentLocationName = item.label.getText().toString();
        AfterClickState afterClickState = locationTree.itemClicked(item.position, buttonHolder);
        currentLocationId = afterClickState.locationID;

        if (afterClickState instanceof GoToNextState) {
            getChildren();
        } else if (afterClickState instanceof PreviousState) {
            Log.d(TAG, "itemClicked removeAllViews ");
            getChildren();
        } else {
            Log.d(TAG, "selectChildren fetchChildren: ");
        }
    }

    /**
     * The overlay becomes visible at once and the RecyclerView is filled after the executor query.
     * If the query throws, the list keeps its previous adapter.
     */
    private void getChildren() {
        locationListView.setVisibility(View.VISIBLE);
        locationTitle.setText(this.currentLocationName);
        LocationViewHolderClicks handler = makeHandler();
        ((MyAppClass) getContext().getApplicationContext()).executorService.execute(() -> {
            try {
                List<LocationDataView> children = fetchChildren();
                Log.d(TAG, "selectChildren fetchChildren: " + children.size());
                // Each run swaps in a new adapter on the main thread, replacing the previous list.
                mainThreadHandler.post(() -> {
                    LocationAdaptor adaptor = new LocationAdaptor(children, handler);
                    locationList.setAdapter(adaptor);
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    /**
     * Example with max 4: picking a level-3 child sets level 4 and adds a widget for it. Picking a
     * level-4 child sets level 5 and adds none, leaving that child as the final location.
     */
    LocationViewHolderClicks makeHandler() {
        return view -> {
            locationListView.setVisibility(View.GONE);
            // Writes the picked name onto the widget at the child's own level, so the tree shows
            // the choice.
            locationTree.getItemByLevel(view.level).setName(view.name);

            this.level = view.level + 1;
            this.currentLocationId = view.id;
            Log.d(TAG, "level: " + this.level + " max: " + max);
            if (level <= max) {
                currentLocationName = view.nextStructureName;
                LocationWidget locationWidget = new LocationWidget(level, getContext(), currentLocationName, currentLocationId);
                locationWidget.spinner.setOnClickListener(v -> itemClicked(locationWidget));
                locationTree.addToTree(locationWidget, buttonHolder);
            }
        };
    }

    /**
     * Loads the children of currentLocationId through the application's databaseUtils. Each
     * child's structure id becomes its level, and no children gives an empty list.
     */
    List<LocationDataView> fetchChildren() throws Exception {
        ILocationTownRepo repo = Repositoryregistry
                .getRepository(ILocationTownRepo.class, databaseUtils);
        List<LocationTown> children = repo.getByParentId(currentLocationId.toString());
        List<LocationDataView> resultData = new ArrayList<>();

        for (LocationTown child : children) {
            resultData.add(new LocationDataView(child.getLocationStructureId(), child.getId(), child.getName(), child.getNextLocationStructureName()));
        }

        return resultData;
    }

    /**
     * errorDialog is assigned by builder.show() before any click can reach the Ok listener; errors
     * from dismiss are ignored.
     */
    private void showErrorDialog(String caption, String message) {
        View view = getLayoutInflater().inflate(R.layout.dialoge_error_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        ((TextView) view.findViewById(R.id.error_message)).setText(message);
        ((TextView) view.findViewById(R.id.title)).setText(caption);

        TextView positiveBtn = view.findViewById(R.id.positive_caption);
        TextView negativeBtn = view.findViewById(R.id.negative_caption);
        negativeBtn.setVisibility(View.GONE);

        positiveBtn.setText("Ok");
        positiveBtn.setOnClickListener(view1 -> {
            try {
                errorDialog.dismiss();
            } catch (Exception e) {
            }
        });

        errorDialog = builder.show();
    }

    /**
     * Counts the children of LocationId off the main thread while the progress dialog shows. With
     * move true, from onResume, it goes on to the respondent type when there are 0 or 1 children.
     * With move false, after a town pick, it adds a child button when there are 2 or more.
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
        protected Integer doInBackground(Boolean... params) {
            Log.d("ChildrenAvailable", "doInBackground params[0]: " + params[0] + " LocationId: " + LocationId);
            this.move = params[0];
            try {
                // A failing count reads as 0, so with move true a lookup error also leads to the
                // respondent type.
                return Repositoryregistry.getRepository(ILocationTownRepo.class, fromReportForm.getDatabaseAccess()).getAvailableChildren(LocationId);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            // When the progress dialog is gone, the count is ignored entirely.
            if (dialog == null) {
                return;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Log.d("ChildrenAvailable", "onPostExecute params[0]: " + move + " Available Children: " + result);
            if (move) {
                // With more than one child nothing happens here; the user picks through the tree
                // and presses OK.
                if (result <= 1) {
                    ok.setClickable(true);

                    chooseRespondentType();
                }
            } else if (result > 1) {
                addChildBtn();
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
}
