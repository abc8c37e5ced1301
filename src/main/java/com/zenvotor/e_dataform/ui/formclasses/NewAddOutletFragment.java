/*
 * Builds a new outlet from a typed name and code, a customer type picked from the locally stored
 * types, and a position the host activity reports, then saves it in the background. onCreateView
 * fills the type spinner from the database and may prefill a generated code. onActivityCreated
 * registers with the NewLocation host, which later calls newLocationFound. On save the fields are
 * checked and a CustomerV2DTO is built; SaveOutlet then stores it locally, posts it, passes it to
 * the target CustomerListFragment and closes the page.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.PostCustomer;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.ReferenceGen;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The customer question's page for adding a new outlet, laid over the customer list: name, code
 * (generated when the config says so), customer type and the position NewLocation hands on. The
 * outlet is stored, sent to the server and becomes the customer question's answer.
 */
public class NewAddOutletFragment extends Fragment {

    private static final String Tag = "NewAddOutletFragment";

    EditText name;
    EditText code;
    Spinner type;
    TextView location;

    PrefClass prefClass;
    IDatabaseUtils databaseUtils;
    ChuckerInterceptor chuckerInterceptor;
    List<CustomerTypeDTO> customerTypes = new ArrayList<>();
    /**
     * Both stay 0.0 until the host reports a position.
     */
    double longitude;
    double latitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_add_outlet_fragment, container, false);
        name = view.findViewById(R.id.outlet_name);
        code = view.findViewById(R.id.outlet_code);
        type = view.findViewById(R.id.outlet_type);
        location = view.findViewById(R.id.outlet_location);
        prefClass = new PrefClass(getActivity());
        databaseUtils = ((MyAppClass) getActivity().getApplication()).getDatabaseUtils();
        chuckerInterceptor = Chuckerhelper.makeChucker(getActivity());

        // When the config asks for generated codes, the code comes from ReferenceGen using the
        // client name, and the field is disabled so the user cannot change it.
        if (prefClass.getConfig().isAutoGenerateCustomerCode()) {
            code.setText(ReferenceGen.getReferenceCode(prefClass.getUserDetails().getClientName()));
            code.setEnabled(false);
        }
        List<String> typeNames = new ArrayList<>();
        try {
            // If the query fails, the error is only logged. customerTypes then keeps its earlier,
            // initially empty, list and the spinner gets no entries, so save sends a null type id.
            customerTypes = databaseUtils.getEntityDao(CustomerTypeDTO.class).queryForAll();
            for (CustomerTypeDTO customerType : customerTypes)
                typeNames.add(customerType.getName());
        } catch (Exception e) {
            Log.e(Tag, "customer types", e);
        }
        // typeNames is built in the same order as customerTypes, so a spinner position indexes
        // straight into customerTypes in save.
        type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, typeNames));

        view.findViewById(R.id.save_outlet).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement NewLocation; newLocationData(this) lets it deliver positions
        // back through newLocationFound. Any other host only logs the cast failure, and the outlet
        // is saved with 0.0, 0.0.
        try {
            ((NewLocation) getActivity()).newLocationData(this);
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    /**
     * Longitude first, as the other NewLocation pages take it.
     */
    public void newLocationFound(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        // The label shows latitude first, the reverse of the argument order:
        // newLocationFound(36.82, -1.28) displays [-1.28, 36.82].
        location.setText(String.format("[%s, %s]", latitude, longitude));
    }

    private void save() {
        String required = getResources().getString(R.string.required_question);
        // Each check stops at the first field that is empty after trimming and marks it with the
        // shared required text, so nothing is saved until both fields are filled.
        if (name.getText().toString().trim().isEmpty()) {
            name.setError(required);
            return;
        }
        if (code.getText().toString().trim().isEmpty()) {
            code.setError(required);
            return;
        }
        PrefClass.UserDetails user = prefClass.getUserDetails();
        UUID typeId = customerTypes.isEmpty() ? null : customerTypes.get(type.getSelectedItemPosition()).getId();
        // Each run of save gets a fresh random id. The blank strings fill the constructor's other
        // text fields, and the location id and client id come from the logged-in user.
        CustomerV2DTO customer = new CustomerV2DTO(UUID.randomUUID(), name.getText().toString().trim(),
                code.getText().toString().trim(), "", "", "", "", "", user.getLocationId(), typeId, "",
                latitude, longitude, user.getClientId());
        new SaveOutlet().execute(customer);
    }

    /**
     * Stores the outlet, sends it, and hands it to the customer list as the answer.
     */
    private class SaveOutlet extends AsyncTask<CustomerV2DTO, Void, BasicResponse> {
        ProgressDialog dialog;
        CustomerV2DTO customer;
        /**
         * This is built when SaveOutlet is created in save, on the main thread, so the base URL
         * from the phone config and the user name for the header are read at that moment.
         */
        PostCustomer postCustomer = new Retrofit.Builder()
                .baseUrl(prefClass.getPhonConfig().getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), chuckerInterceptor))
                .build()
                .create(PostCustomer.class);

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.contacting_server));
            dialog.show();
        }

        @Override
        protected BasicResponse doInBackground(CustomerV2DTO... customers) {
            // The customer is kept in a field so onPostExecute can hand the same object to the
            // customer list.
            customer = customers[0];
            BasicResponse response = new BasicResponse();
            try {
                // The local store comes first; if it throws, the post is skipped and the returned
                // response carries the exception message in Info. A null body from the server
                // comes back as a null response.
                new CustomerRepo(databaseUtils, prefClass).save(customer);
                response = postCustomer.saveCustomerV2(prefClass.getUserDetails().getUserName(), customer).execute().body();
            } catch (Exception e) {
                Log.e(Tag, "SaveOutlet", e);
                response.Info = e.getMessage();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BasicResponse response) {
            if (dialog.isShowing())
                dialog.dismiss();
            // A null response or a false Status only raises a toast with the Info text. The
            // customer is still handed to the target fragment and the page is popped in every
            // case, so the target fragment must be a CustomerListFragment.
            if (response == null || !response.Status)
                Toast.makeText(getActivity(), getResources().getString(R.string.outlet_not_sent) + (response == null ? "" : response.Info), Toast.LENGTH_LONG).show();
            ((CustomerListFragment) getTargetFragment()).customerPicked(customer);
            getParentFragmentManager().popBackStack();
        }
    }
}
