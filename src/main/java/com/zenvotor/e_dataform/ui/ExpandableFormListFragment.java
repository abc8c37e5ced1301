/*
 * Shows the available forms grouped by category in an expandable list. The host activity must
 * implement FromForm, which supplies the location, user name and database access and receives the
 * chosen form. loadForms reads the category-to-forms map on the app's executor, then posts the
 * adapter and child-click listener to the main thread. Picking a form packs the location, form ID,
 * user name and form name into a Bundle and passes it to selectItem. GetForms performs the same
 * load and binding as an AsyncTask.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ICategoryRepo;
import com.zenvotor.e_dataform.ui.utils.CustomExpandableListAdapter;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ExpandableFormListFragment extends Fragment {

    ExpandableListView expandableListView;
    TextView title;
    EditText search;
    private List<String> categories;
    FromForm fromForm;
    /**
     * Set when a form is picked, and kept across recreation through the saved state.
     */
    UUID formId;
    String formName;
    CustomExpandableListAdapter adapter;
    String locationId;
    /**
     * Maps a category name to its forms. Its key order gives the group positions, so categories
     * and the click handlers rely on iterating the same map.
     */
    HashMap<String, List<Form>> listHashMap;
    /**
     * Bundle key for the location ID passed on selection; the other keys are literals in the click
     * handlers.
     */
    public static final String LOCATION_ID = "_LOCATION_ID";
    String loc, resp;
    Handler mainThreadHandler;
    public ExpandableFormListFragment() {
        // Created in the constructor so that work on the executor can post view updates back to
        // the main thread.
        mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    /**
     * Callbacks the host supplies: location and user name for the selection bundle, database
     * access for the repository, and selectItem to act on the chosen form.
     */
    interface FromForm {
        void selectItem(int menu, Bundle bundle);

        String getLocationId();

        Location getLocation();

        String getUserName();

        IDatabaseUtils getDatabaseAccess();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement FromForm.
        fromForm = (FromForm) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.form_list_expandable, container, false);
        ButterKnife.inject(this, layout);
        // Taken from the host here; when a saved state exists, onViewStateRestored runs later and
        // replaces it with the saved value.
        locationId = fromForm.getLocationId();
        title.setText(getResources().getString(R.string.select_form));
        Log.d("ExpandableFormListFrag", "onCreateView");
        loadForms();
        return layout;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("locationId", locationId);
        savedInstanceState.putString("loc", loc);
        savedInstanceState.putString("resp", resp);
        try {
            // formId is null until a form is picked, so toString throws; the catch then just skips
            // saving it.
            savedInstanceState.putString("formId", formId.toString());
        } catch (Exception ex) {
            Log.e("FormListFragment", "Error: " + ex.getMessage());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            locationId = savedInstanceState.getString("locationId");
            try {
                // A missing saved ID makes fromString throw; the exception is caught and formId
                // keeps its previous value.
                formId = UUID.fromString(savedInstanceState.getString("formId"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loc = savedInstanceState.getString("loc");
            resp = savedInstanceState.getString("resp");
        }
    }


    /**
     * Reads the map on a worker thread and binds the list in onPostExecute on the main thread. If
     * the read fails before listHashMap is set, onPostExecute substitutes an empty map so the list
     * shows no groups.
     */
    class GetForms extends AsyncTask<Void, Void, Void> {
        public GetForms() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d("ExpandableFormList", "GetForms doInBackground");
                listHashMap = Repositoryregistry.getRepository(ICategoryRepo.class, fromForm.getDatabaseAccess()).getList();
                Set<String> keys = listHashMap.keySet();
                categories = new ArrayList<String>();
                categories.addAll(keys);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void response) {
            if(listHashMap ==null){
                listHashMap= new HashMap<String, List<Form>>();
                categories = new ArrayList<String>();
            }
            Log.d("ExpandableFormList", "GetForms listHashMap:" + listHashMap.size() + " categories " + categories.size());
            adapter = new CustomExpandableListAdapter(getActivity(), categories, listHashMap);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

                Set<String> keys = listHashMap.keySet();
                // The group position indexes the map's key order. For example, groupPosition 1
                // picks the second key from keySet, the same order used to build categories.
                Form selected = listHashMap.get(keys.toArray()[groupPosition]).get(childPosition);
                formId = selected.getId();
                formName = selected.getName();
                Bundle bundle = new Bundle();
                bundle.putString(LOCATION_ID,locationId);
                bundle.putString("_FORM_ID",formId.toString());
                bundle.putString("_USER_NAME",fromForm.getUserName());
                bundle.putString("_FORM_NAME",formName);
                // Returning false reports the click as not handled.
                fromForm.selectItem(8,bundle);

                return false;
            });
        }
    }
/**
 * Runs the repository read and adapter creation on the application's executorService, and posts
 * only the view binding to the main thread, since views must be touched there.
 */
void loadForms(){
         ((MyAppClass)getContext().getApplicationContext()).executorService.execute(()->{
             try{
                  listHashMap = Repositoryregistry.getRepository(ICategoryRepo.class, fromForm.getDatabaseAccess()).getList();
                 Set<String> keys = listHashMap.keySet();
                 categories = new ArrayList<String>();
                 categories.addAll(keys);
                 if(listHashMap ==null){
                     listHashMap= new HashMap<String, List<Form>>();
                     categories = new ArrayList<String>();
                 }
                 adapter = new CustomExpandableListAdapter(getActivity(), categories, listHashMap);
                 Runnable task =()->{
                     expandableListView.setAdapter(adapter);
                     expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                         // Same lookup as in GetForms: the group position indexes the map's key
                         // order.
                         Set<String> categoryKeys = listHashMap.keySet();
                         Form selected = listHashMap.get(categoryKeys.toArray()[groupPosition]).get(childPosition);
                         formId = selected.getId();
                         formName = selected.getName();
                         Bundle bundle = new Bundle();
                         bundle.putString(LOCATION_ID, locationId);
                         bundle.putString("_FORM_ID", formId.toString());
                         bundle.putString("_USER_NAME", fromForm.getUserName());
                         bundle.putString("_FORM_NAME", formName);
                         fromForm.selectItem(8, bundle);
                         return false;
                     });
                 };
                 // If any step above throws, nothing is posted and the list keeps its previous
                 // adapter.
                 mainThreadHandler.post(task);

             }catch(Exception ex){
                 ex.printStackTrace();
             }
         });
}

}
