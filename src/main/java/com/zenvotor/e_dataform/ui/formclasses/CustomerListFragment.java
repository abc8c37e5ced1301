/*
 * Runs as one page of a form process. Once the base class has loaded the question, makeUI shows
 * the question, fills the list with an empty-text LoadCustomers and registers with the host
 * through NewLocation. Each reported position and each edit of the search field starts a new
 * LoadCustomers. Its result replaces customers and rebuilds the rows in the same order, so a
 * tapped row position indexes straight into customers. The chosen customer is kept in customer and
 * becomes a FormResultItem when the host calls getAnswer.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.CustomerAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerRepo;
import com.zenvotor.e_dataform.ui.utils.SortedCustomerArray;
import com.zenvotor.e_dataform.utils.PrefClass;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Customer question: lists the stored customers nearest the position the host hands on through
 * NewLocation (by name until there is one), or those whose name or code holds the search text.
 * The tapped customer is the answer. Unless the item disables it, a new outlet can be added.
 */
public class CustomerListFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {

    private static final String Tag = "CustomerListFragment";

    TextView questionNo;
    TextView questionText;
    TextView answer;
    EditText search;
    ListView customerList;
    Button addOutlet;
    Button complete;
    Button add;

    /**
     * Cast from the host in onActivityCreated after super has started the load; that task's
     * onPostExecute runs on the main thread later, so makeUI can use this reference.
     */
    NewLocation newLocation;
    /**
     * Both stay 0.0 until the host reports a position; the list is then ordered by name.
     */
    double longitude;
    double latitude;

    /**
     * Replaced by each LoadCustomers result, and list row positions index into it.
     */
    SortedCustomerArray customers = new SortedCustomerArray(0, 0, null);
    /**
     * Null until a customer is picked, and getAnswer treats null as no answer.
     */
    CustomerV2DTO customer;

    public static CustomerListFragment newInstance(UUID formItemId) {
        CustomerListFragment fragment = new CustomerListFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", formItemId.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            newLocation = (NewLocation) getActivity();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_list_fragment, container, false);
        questionNo = view.findViewById(R.id.question_number);
        questionText = view.findViewById(R.id.question_text);
        answer = view.findViewById(R.id.answer_edit_text);
        search = view.findViewById(R.id.search);
        customerList = view.findViewById(R.id.list);
        addOutlet = view.findViewById(R.id.add_outlet);
        complete = view.findViewById(R.id.button_summary);
        add = view.findViewById(R.id.button_add);

        if (getArguments() != null) {
            // The base class's load needs questionId before onActivityCreated, and onCreateView
            // runs before that callback.
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        customerList.setOnItemClickListener((parent, v, position, id) -> customerPicked(customers.get(position)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts its own task, and AsyncTask.execute runs tasks one at a time
                // in order, so the result for the last edit is applied last. Clearing the field
                // goes back to the distance list.
                new LoadCustomers().execute(s.toString());
            }
        });
        // The outlet page is laid over this one, so this page keeps its list and answer.
        addOutlet.setOnClickListener(v -> {
            NewAddOutletFragment outlet = new NewAddOutletFragment();
            outlet.setTargetFragment(this, 0);
            getParentFragmentManager().beginTransaction().add(R.id.form_page, outlet).addToBackStack(null).commit();
        });
        return view;
    }

    @Override
    protected void setQuestion() {
        Log.d(Tag, "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        // Order 3, for example, shows as "3.".
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
    }

    @Override
    protected void makeUI(FormItem formItem) {
        // Boolean.TRUE.equals treats a null flag as false, so the button is shown unless the item
        // sets the flag to true.
        addOutlet.setVisibility(Boolean.TRUE.equals(formItem.getDisableOutletAdd()) ? View.GONE : View.VISIBLE);
        new LoadCustomers().execute("");
        // Registers with the host, which reports positions through newLocationFound.
        newLocation.newLocationData(this);
    }

    /**
     * Longitude first. A new position reorders the list unless a search is shown.
     */
    public void newLocationFound(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        Log.d(Tag, "newLocationFound longitude: " + longitude + " latitude: " + latitude);
        // While search text is shown, the position is only stored; it is used the next time the
        // field is cleared.
        if (search.getText().length() == 0) {
            new LoadCustomers().execute("");
        }
    }

    /**
     * The answer: a customer tapped in the list or the outlet just added.
     */
    void customerPicked(CustomerV2DTO customer) {
        this.customer = customer;
        answer.setText(customer.getName());
        answer.setError(null);
    }

    /**
     * Empty text lists the customers by distance from the position; other text searches them.
     */
    private class LoadCustomers extends AsyncTask<String, Void, SortedCustomerArray> {
        /**
         * Built when the task is created on the main thread, using the databaseUtils that the base
         * class set in onAttach.
         */
        CustomerRepo customerRepo = new CustomerRepo(databaseUtils, new PrefClass(getActivity()));

        @Override
        protected SortedCustomerArray doInBackground(String... text) {
            try {
                // For example, "" gives the list ordered from the stored longitude and latitude,
                // while "ab" gives the customers that match the text.
                return text[0].isEmpty() ? customerRepo.getCustomerArray(longitude, latitude) : customerRepo.getCustomerArray(text[0]);
            } catch (Exception e) {
                Log.e(Tag, "LoadCustomers", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(SortedCustomerArray result) {
            // A failed load keeps the current list, and nothing is drawn once the fragment has
            // left its activity.
            if (result == null || getActivity() == null)
                return;
            customers = result;
            List<String> rows = new ArrayList<>();
            for (CustomerV2DTO c : result) {
                String row = String.format("%s (%s)", c.getName(), c.getCode());
                // A customer named Shop with code 12 shows as "Shop (12)", with the formatted
                // distance added only when it is above zero.
                rows.add(c.getDistance() > 0 ? row + getString(R.string.customer_distance, c.getDistance()) : row);
            }
            customerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {
        // A required question with no pick shows the error and returns no result item, two false
        // flags, and the message in place of the display text.
        if (formItem.isRequired() && customer == null) {
            answer.setError(getResources().getString(R.string.required_question));
            return new Pair<>(null, new Pair<>(new Boolean[]{false, false}, new String[]{getResources().getString(R.string.required_question), null}));
        }
        List<Object> answers = new ArrayList<>();
        // An optional question with no pick still gives a result item; its answer list is empty
        // and is stored as the JSON "[]".
        if (customer != null) {
            answers.add(new CustomerAnswerDTO(customer.getId(), customer.getName(), customer));
        }
        FormResultItem resultItem = new FormResultItem(UUID.randomUUID(), formItem.getId(), answers, gson.toJson(answers), formResultId, false, FormItemType.Customer.name());
        // The first flag is true, and the first string is the customer's name, or empty when no
        // customer was picked.
        return new Pair<>(resultItem, new Pair<>(new Boolean[]{true, false}, new String[]{customer == null ? "" : customer.getName(), null}));
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
        // At the end of the form, the add buttons give way to the summary button.
        add.setVisibility(View.GONE);
        addOutlet.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }
}
