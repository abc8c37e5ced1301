/*
 * Lets the user pick one item from a list and returns it to the caller as an activity result.
 * onCreate reads the query, title and icon type from the Intent extras and starts FetchListPair,
 * which loads id–label pairs for the query and shows them. A click puts the chosen id and label
 * under RESULTID and RESULTNAME and finishes with RESULT_OK.
 */
package com.zenvotor.e_dataform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.ui.utils.FormListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListDialog extends BaseFragmentActivity implements FormListAdapter.ItemClicked {
    private static final String TAG = "ListDialog";

    static final public String TITLE = "ListDialog_TITLE";
    static final public String ICONTYPE = "ListDialog_ICONTYPE";
    static final public String QUERY = "ListDialog_QUERY";
    static final public String RESULTID = "ListDialog_RESULTID";
    static final public String RESULTNAME = "ListDialog_RESULTNAME";

    String query;
    int iconType;

    RecyclerView recList;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving without a pick returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.form_list_recycler);
        ButterKnife.inject(this);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        Bundle extra = getIntent().getExtras();

        // The starting Intent must carry extras, because extra is used without a null check; a
        // missing ICONTYPE reads as 0.
        query = extra.getString(ListDialog.QUERY);
        String title = extra.getString(ListDialog.TITLE);
        iconType = extra.getInt(ListDialog.ICONTYPE);

        // A missing TITLE falls back to the literal "Selects".
        titleView.setText(title == null ? "Selects" : title);

        new FetchListPair().execute(query);
    }

    @Override
    protected void onDestroy() {
        Log.d("ListDialog", "onDestroy()");
        super.onDestroy();
    }

    private class FetchListPair extends AsyncTask<String, Void, Void> {
        List<Pair<UUID, String>> pairs;

        @Override
        protected Void doInBackground(String... args) {
            try {
                // If loading throws, pairs stays null and onPostExecute shows an empty list.
                pairs = databaseUtils.getListingItem(args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (pairs == null) pairs = new ArrayList<>();
            FormListAdapter adapter = new FormListAdapter(pairs, ListDialog.this, ListDialog.this, iconType);
            recList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(String label, UUID key) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // key must be non-null, because its string form is the returned id.
        bundle.putString(ListDialog.RESULTID, key.toString());
        bundle.putString(ListDialog.RESULTNAME, label);

        data.putExtras(bundle);

        setResult(Activity.RESULT_OK, data);

        finish();
    }

}
