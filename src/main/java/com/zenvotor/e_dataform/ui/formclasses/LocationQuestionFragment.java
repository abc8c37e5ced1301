/*
 * Shows one form question whose answer is a place in a location hierarchy, picked one level at a
 * time. onCreateView starts from the user's own location and adds a widget for the level just
 * below it. Tapping a widget opens a list of the current location's children, loaded on a
 * background thread and shown on the main thread. Picking a row records that location and adds a
 * widget for the next level until the deepest level is passed. The fields level, max,
 * currentLocationId and currentLocationName are shared between these steps, and getAnswer refuses
 * a required answer while level is still at or below max.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.core.os.HandlerCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.answers.LocationQuestionDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILocationTownRepo;
import com.zenvotor.e_dataform.repository.repos.impl.LocationStructureRepo;
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationAdaptor;
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationDataView;
import com.zenvotor.e_dataform.ui.formclasses.locationquestionutil.LocationViewHolderClicks;
import com.zenvotor.e_dataform.ui.utils.location.AfterClickState;
import com.zenvotor.e_dataform.ui.utils.location.GoToNextState;
import com.zenvotor.e_dataform.ui.utils.location.LocationTree;
import com.zenvotor.e_dataform.ui.utils.location.LocationWidget;
import com.zenvotor.e_dataform.ui.utils.location.PreviousState;
import com.zenvotor.e_dataform.utils.PrefClass;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationQuestionFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity{
    private static final String TAG = "LocationQuestFragment";
    TextView questionNo;
    TextView questionText;
    TextView currentLocationLbl;
    Button complete;
    Button cancel;
    Button add;
    Button currentLocation;
    LinearLayout buttonHolder;
    RecyclerView locationList;
    RelativeLayout locationListView;
    ImageView closeButton;
    /**
     * Holds one widget per level inside buttonHolder and turns a tap on a widget into a state
     * object for itemClicked.
     */
    LocationTree locationTree;
    /**
     * This is the deepest structure level, from getLowestLevel, and a pick is complete once level
     * passes it.
     */
    int max = 0;
    /**
     * Runs the child lookups for getChildren off the main thread, and results come back through
     * mainThreadHandler.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(2);
    protected AlertDialog errorDialog;
    Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());

    public static LocationQuestionFragment newInstance(UUID itemID) {
        LocationQuestionFragment fragment = new LocationQuestionFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", itemID.toString());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This is the level the next pick belongs to; it starts one below the user's own level and
     * rises by one with each row picked.
     */
    int level;
    LocationStructureRepo locationStructureRepo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_question, container, false);
        ButterKnife.inject(this, view);
        locationList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        locationList.setLayoutManager(layoutManager);
        closeButton= view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> locationListView.setVisibility(View.GONE));

        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }
        locationStructureRepo = new LocationStructureRepo(databaseUtils);
        // The user's stored location is the root, so its children are the first choices offered.
        currentLocationId = (new PrefClass(getActivity().getApplicationContext())).getUserDetails().getLocationId();

        buttonHolder.removeAllViews();
        try{
            // If any lookup in this block throws, the error is only printed and the view is
            // returned, possibly with no tree or level widget.
            max = (new LocationStructureRepo(databaseUtils)).getLowestLevel();
            ILocationTownRepo sectionRepo = Repositoryregistry.getRepository(ILocationTownRepo.class, databaseUtils);
            LocationTown locationTown = sectionRepo.getById(currentLocationId);
            // The first widget is for the level below the user's own: for example, a user stored
            // at structure level 2 gets a widget for level 3, labeled with that level's name.
            int lvl = locationTown.getLocationStructureId()+1;
            level = lvl;
            String levelName = locationStructureRepo.getById(lvl);
            currentLocationName = levelName;
            locationTree = new LocationTree(max, level);

            LocationWidget widget =  new LocationWidget(level, getContext(), levelName, currentLocationId);
            widget.spinner.setOnClickListener(v -> {
                itemClicked(widget);
            });
            locationTree.addToTree(widget, buttonHolder);

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    protected void makeUI(FormItem formItem) {

    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: "+formItem.getOrder()+ " Label: "+formItem.getLabel() );

        questionNo.setText(String.format("%s.",  formItem.getOrder()));
        questionText.setText(formItem.getLabel());
    }

    /**
     * A null regex or null input counts as valid; otherwise the whole input must match, not just
     * part of it.
     */
    private boolean RegValidate(String regex, String input){
        if (regex==null|| input==null)
            return true;

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    String currentLocationName;
    UUID currentLocationId;
    @Override
    public Pair<FormResultItem, Pair<Boolean[], String []>> getAnswer(UUID formResultId){
        if (formItem.isRequired()){
            if (level<=max) {
                showErrorDialog("Error", "Please select "+currentLocationName);
                // A null result with the first flag false rejects the answer, and the
                // required_question text travels in the first string.
                return new Pair<>(null, new Pair<>(new Boolean[]{false, false}, new String[]{getResources().getString(R.string.required_question), null}));
            }
        }

        List<Object> objects = new ArrayList<>();

        // The answer is the current location id at the time of the call, stored as a one-element
        // list and its JSON.
        String locationId =currentLocationId.toString();

        objects.add(new LocationQuestionDTO(locationId));

        FormResultItem resultItem =new FormResultItem(UUID.randomUUID(),formItem.getId(), objects, gson.toJson(objects), formResultId, false, FormItemType.Location.name());
        // Unlike RadioButtonFragment, no option's end flag or next value is passed on, so the
        // second flag and string stay false and null.
        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, false}, new String[]{locationId, null}));
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    private void showErrorDialog(String title, String message) {
        // Builds a one-button dialog from the shared error layout, with the title and message set
        // and the negative caption hidden.
        View view = getLayoutInflater().inflate(R.layout.dialoge_error_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);

        TextView error_message = view.findViewById(R.id.error_message);
        error_message.setText(message);

        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        TextView positive = view.findViewById(R.id.positive_caption);
        TextView negative = view.findViewById(R.id.negative_caption);
        negative.setVisibility(View.GONE);
        positive.setText("Ok");
        // The listener reads errorDialog only when tapped, and by then builder.show() below has
        // stored this dialog; a failure to dismiss is ignored.
        positive.setOnClickListener(v -> {
            try {
                errorDialog.dismiss();
            } catch (Exception ignored) {
            }
        });
        errorDialog = builder.show();
    }
    /**
     * Lists the direct children of currentLocationId as rows, each with its level, id, name and
     * the name of the level below it. It runs on the executor thread, and any repository error
     * goes to the caller.
     */
    List<LocationDataView> fetchChildren() throws Exception {
        ILocationTownRepo sectionRepo = Repositoryregistry.getRepository(ILocationTownRepo.class, databaseUtils);
        List<LocationTown> locationTownList = sectionRepo.getByParentId(currentLocationId.toString());
        List<LocationDataView> views = new ArrayList<>();
        for (LocationTown town: locationTownList) {
            views.add(new LocationDataView(town.getLocationStructureId(),town.getId(), town.getName(), town.getNextLocationStructureName()));
        }
        return views;
    }
    /**
     * Passes the tapped widget's position to the tree, then adopts the location id from the
     * returned state.
     */
    private void itemClicked(LocationWidget widget){
        AfterClickState itemClicked = locationTree.itemClicked(widget.position, buttonHolder);
        currentLocationId= itemClicked.locationID;
        // The tapped level is open again, so the answer waits for a new pick at that level.
        level = widget.level;
        // Both GoToNextState and PreviousState reopen the child list for the new current location;
        // any other state only logs and leaves the list closed.
        if (itemClicked instanceof GoToNextState){
            getChildren();
        }else if (itemClicked instanceof PreviousState){
            Log.d(TAG, "itemClicked removeAllViews ");
            getChildren();
        }else {
            Log.d(TAG, "selectChildren fetchChildren: ");
        }
    }
    private void getChildren(){
        // The panel is shown at once, before rows arrive. It keeps any earlier adapter until the
        // new one is set, and stays that way if the lookup fails.
        locationListView.setVisibility(View.VISIBLE);
        LocationViewHolderClicks handler = makeHandler();

        executorService.execute(()->{
            try {
                // fetchChildren reads currentLocationId when this task runs, not when it was
                // queued.
                List<LocationDataView> locationTownList = fetchChildren();
                Log.d(TAG, "selectChildren fetchChildren: "+locationTownList.size());
                mainThreadHandler.post(()-> {
                    locationList.setAdapter(new LocationAdaptor(locationTownList, handler));
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the row click handler. For a row at level 3 with max 4, the level-3 widget shows the
     * row's name, level becomes 4, currentLocationId becomes the row's id, and a level-4 widget
     * labeled with the row's nextStructureName is added. A later row at level 4 makes level 5, so
     * no widget is added and getAnswer accepts.
     */
    LocationViewHolderClicks makeHandler(){
        return data -> {
            locationListView.setVisibility(View.GONE);
            locationTree.getItemByLevel(data.level).setName(data.name);
            level = data.level+1;
            currentLocationId = data.id;
            Log.d(TAG, "level: "+level+ " max: "+max);
            if (level<=max) {
                // currentLocationName also feeds the required-answer dialog in getAnswer.
                currentLocationName = data.nextStructureName;
                LocationWidget widget = new LocationWidget(level, getContext(), currentLocationName, currentLocationId);
                widget.spinner.setOnClickListener(v -> {
                    itemClicked(widget);
                });
                locationTree.addToTree(widget, buttonHolder);
            }
        };
    }

}
