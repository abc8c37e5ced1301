/*
 * Base for form questions answered from a data set: it loads the options for the item's data set
 * type, shows them in a searchable popup list, and keeps a sorted list of chosen entries that a
 * summary dialog can search and delete from. makeList starts LoadSelective, which fetches options
 * off the main thread, drops those already in multipleResults, then builds the popup; typing there
 * runs a SearchTask that filters arrayList by name prefix. A row click hands the name and code to
 * the subclass through itemSelected. showAnswerSummary opens a second dialog over multipleResults,
 * where searching and deleting both go through SearchDelete, which rebuilds summary and passes it
 * to makeSummary.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetDTORepo;
import com.zenvotor.e_dataform.ui.formclasses.datasetutils.DataSetListAdapter;
import com.zenvotor.e_dataform.ui.formclasses.datasetutils.SortedDataSetList;
import com.zenvotor.e_dataform.ui.utils.SortedDataSetArray;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DataSetFragmentBase extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity, DataSetListAdapter.DeleteFromSummary {

    protected boolean inComplete;
    protected String[] editAnswer;
    //SEARCHING SUMMARY ANSWER LIST

    private static final String SEARCH = "SEARCH";

    /**
     * Second-argument token telling SearchDelete to delete the named entry; any other value, such
     * as SEARCH, makes it search instead.
     */
    private static final String REMOVE = "REMOVE";

    /**
     * Current option search; a running one is cancelled and replaced on each non-empty keystroke
     * in the popup.
     */
    SearchTask searchingT;
    Dialog popUpDialog;
    Dialog dataSetSummaryDialog;
    /**
     * Set by the popup adapter both when a row is bound and when one is clicked; subclasses read
     * it as the chosen answer.
     */
    FormDataSetDTO formDataSetDTO;
    EfficientAdapternew adapternew;

    private ListView summaryList;
    /**
     * All selectable options for the item's data set type, minus those already chosen; loaded in
     * LoadSelective and shrunk when a row is clicked.
     */
    private SortedDataSetArray arrayList;

    RecyclerView recList;
    /**
     * Summary-dialog task for searching and deleting; replaced by a new instance before each run
     * once it has been started.
     */
    SearchDelete searchDelete;
    /**
     * Chosen entries as String arrays whose index 0 is the display name used by search, delete and
     * the option filter; it is created in onCreate and not written to the saved state, unlike
     * summary.
     */
    SortedDataSetList multipleResults;

    /**
     * Chosen names joined with blank lines, rebuilt on each delete and kept across recreation
     * under the key "summary".
     */
    protected String summary = "";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            savedInstanceState.putString("summary", summary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                summary = savedInstanceState.getString("summary");
            } catch (Exception e) {
                Log.e("DataSetFragmentBase", e.getMessage());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created here, so showAnswerSummary and onDataSetItemDeleted rely on onCreate
        // having run first.
        multipleResults = new SortedDataSetList();
        searchDelete = new SearchDelete();
    }

    protected void makeList() {
        // Each call reloads options from the repository; the popup is built only after that load
        // finishes.
        new LoadSelective().execute();
    }

    /**
     * Loads options on a background thread behind a progress dialog, then builds and shows the
     * searchable popup on the main thread.
     */
    private class LoadSelective extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // On any failure the list falls back to empty, so the popup still opens, with no
                // rows.
                IFormDataSetDTORepo repo = Repositoryregistry.getRepository(IFormDataSetDTORepo.class, databaseUtils);
                arrayList = repo.getByDataSetTypeId(formItem.getDataSetTypeId());
                Log.d("LoadSelective", "arrayList size: " + arrayList.size());
            } catch (Exception e) {
                arrayList = new SortedDataSetArray();
                e.printStackTrace();
            }

            // Drop the entries already chosen from the selectable list
            for (String[] s : multipleResults) {
                Log.d("LoadSelective", "s: " + s[0]);
                FormDataSetDTO dto = null;
                for (FormDataSetDTO dataset : arrayList) {
                    Log.d("LoadSelective", "dto: " + dataset.toString());
                    // Cuts the stored chosen name at its first '|' and writes the shorter text
                    // back into the entry, so "North|7" becomes "North" before comparing.
                    if (s[0].contains("|")) {
                        int bar = s[0].indexOf('|');
                        String shortName = s[0].substring(0, bar);
                        s[0] = shortName;
                        Log.d("LoadSelective", "substring: " + shortName);
                    }
                    Log.d("LoadSelective", "s: " + s[0].trim().toLowerCase() + " Name: " + dataset.getName().trim().toLowerCase());

                    // Names compare trimmed and case-insensitively, and only the first matching
                    // option is removed per chosen entry, so " north " hides one "North".
                    if (s[0].trim().toLowerCase().equalsIgnoreCase(dataset.getName().trim().toLowerCase())) {
                        dto = dataset;
                        break;
                    }
                }
                if (dto != null) {
                    arrayList.remove(dto);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // A task is created here so the watcher's status check has a non-null task before the
            // first keystroke.
            searchingT = new SearchTask();
            popUpDialog = new Dialog(getActivity());
            popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popUpDialog.setContentView(R.layout.searchable_drop_down);
            summaryList = popUpDialog.findViewById(R.id.list);
            EditText summarySearch = popUpDialog.findViewById(R.id.search);
            TextView listTitle = popUpDialog.findViewById(R.id.list_title);
            listTitle.setText(formItem.getLabel());

            summarySearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text restores the full option list directly instead of running a
                    // search.
                    if (editable != null && editable.length() != 0) {
                        // Only a running task is cancelled; a finished one is simply replaced.
                        if (searchingT.getStatus() == AsyncTask.Status.RUNNING) {
                            searchingT.cancel(true);
                        }

                        searchingT = new SearchTask();
                        searchingT.execute(editable.toString());

                    } else {
                        adapternew = new EfficientAdapternew(getActivity(), arrayList);
                        summaryList.setAdapter(adapternew);

                    }
                }
            });

            adapternew = new EfficientAdapternew(getActivity(), arrayList);
            summaryList.setAdapter(adapternew);
            popUpDialog.show();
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
     * Filters arrayList by case-insensitive name prefix off the main thread and shows the matches
     * through a new adapter.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        private SortedDataSetArray searchArrayList;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (arrayList == null) arrayList = new SortedDataSetArray();
                // An empty query reuses arrayList itself rather than a copy; the watcher never
                // sends one, as it handles empty text itself.
                if (strings[0].equals("")) {
                    searchArrayList = arrayList;
                }
                else{
                    searchArrayList = new SortedDataSetArray();
                    for(FormDataSetDTO c:arrayList){
                        System.out.println("doInBackground Value: "+c.getName()+ " : "+strings[0]);
                        // Prefix match only: "ban" keeps "Banana" but not "Urban".
                        if(c.getName().toLowerCase().startsWith(strings[0].toLowerCase())){
                            System.out.println("doInBackground Value: "+c.getName());
                            searchArrayList.insertSorted(c);
                        }
                    }
                }
                System.out.println("doInBackground Done now Adding: "+searchArrayList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.searching_wait));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // If doInBackground failed before assigning a list, the popup shows no rows.
            if(searchArrayList==null) searchArrayList = new SortedDataSetArray();

            // The adapter gets its own sorted array, so row positions index the matches rather
            // than arrayList.
            EfficientAdapternew adapterNew = new EfficientAdapternew(getActivity(), new SortedDataSetArray());

            for (FormDataSetDTO dataSet : searchArrayList) {
                System.out.println("ID: "+dataSet.getId()+" Value: "+dataSet.getName());
                adapterNew.addItem(dataSet);
            }
            System.out.println("onPostExecute arrayList Size: "+searchArrayList.size());
            summaryList.setAdapter(adapterNew);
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
     * List adapter over a sorted option array that inflates card rows, tags each with the option
     * code and its position, and turns a row click into a selection.
     */
    public class EfficientAdapternew extends BaseAdapter implements Filterable {

        private LayoutInflater mInflater;
        private SortedDataSetArray dataSetArray;

        public EfficientAdapternew(Context context, SortedDataSetArray dataSetArray) {
            Log.d("ListDialogSearchable", "Enter In: EfficientAdapter()" + "SortedArrayList: " + dataSetArray.size());
            // The array is held by reference; addItem inserts into it in sorted order.
            this.dataSetArray = dataSetArray;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Log.d("ListDialogSearchable", "notifyDataSetChanged() Called");

        }

        public void addItem(FormDataSetDTO dto) {
            dataSetArray.insertSorted(dto);
        }

        @Override
        public int getCount() {
            return dataSetArray.size();
        }

        @Override
        public FormDataSetDTO getItem(int position) {
            return dataSetArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the array changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is kept as the tag of the row view
            final SmallHolder holder;

            // Writes the shared field for every row bound; the click handler below sets it again
            // for the row actually clicked.
            formDataSetDTO = getItem(position);

            if (convertView == null) {
                // Holder pattern implementation
                holder = new SmallHolder();
                convertView = mInflater.inflate(R.layout.form_items_cardview, null);
                holder.textView = convertView.findViewById(R.id.form_name);
                // This TextView is never attached to the row layout; it only carries the row
                // position as its tag for the click handler.
                holder.line = new TextView(getActivity());

                convertView.setTag(holder);
            } else {
                holder = (SmallHolder) convertView.getTag();
            }


            // The listener is set on every bind; it reads the row from the holder tag, which
            // getView updates each time the view is reused.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position string stored on holder.line is parsed back, so tapping row 3
                    // reads "3" and picks getItem(3).
                    formDataSetDTO = getItem(Integer.parseInt(((SmallHolder) v.getTag()).line.getTag().toString()));

                    if (popUpDialog != null && popUpDialog.isShowing()) {
                        popUpDialog.dismiss();
                    }

                    TextView nameView = ((SmallHolder) v.getTag()).textView;

                    getSpinner().setText(nameView.getText().toString());

                    // Passes {name, code}, the code coming from the tag set on textView in
                    // getView.
                    itemSelected(new String[]{nameView.getText().toString(), nameView.getTag().toString()});
                    // Removes the clicked option from the selectable list; the next makeList
                    // reloads it and filters against multipleResults instead.
                    arrayList.remove(formDataSetDTO);

                }
            });
            holder.textView.setText(formDataSetDTO.getName());
            // The click handler calls toString on this tag, so the code must not be null.
            holder.textView.setTag(formDataSetDTO.getCode());
            holder.line.setTag("" + position);
            return convertView;
        }

        @Override
        public Filter getFilter() {

            return null;
        }

        class SmallHolder {
            TextView textView;
            TextView line;
        }


    }


    /**
     * Button that opens the option popup and shows the chosen name.
     */
    protected abstract Button getSpinner();

    /**
     * Button whose label is set to the chosen count after each SearchDelete run.
     */
    protected abstract Button getMultiAnsSummary();


    /**
     * Receives {display name, code} when a popup row is clicked, after the popup has closed and
     * the spinner text is set.
     */
    protected abstract void itemSelected(String[] selection);

    @Override
    public void onDataSetItemDeleted(String name) {
        Log.d("DataSetFragmentBase", "onDataSetItemDeleted name: " + name);
        // An AsyncTask runs only once, so a task that has been started is replaced before execute;
        // a cancelled one still reports RUNNING.
        if (searchDelete.getStatus() == AsyncTask.Status.RUNNING) {
            searchDelete.cancel(true);
        }
        if (searchDelete.getStatus() != AsyncTask.Status.PENDING) {
            searchDelete = new SearchDelete();
        }
        searchDelete.execute(name, REMOVE);
    }


    /**
     * Receives the rebuilt summary after a delete and the current, unchanged summary after a
     * search.
     */
    public abstract void makeSummary(String summary);

    /**
     * Builds a new summary dialog over multipleResults on each call, with this fragment passed to
     * the adapter as its delete callback.
     */
    protected void showAnswerSummary() {

        dataSetSummaryDialog = new Dialog(getActivity());
        dataSetSummaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dataSetSummaryDialog.setContentView(R.layout.data_set_summary);

        ((TextView) dataSetSummaryDialog.findViewById(R.id.title)).setText(getResources().getString(R.string.summary));

        recList = dataSetSummaryDialog.findViewById(R.id.data_set_List);

        EditText summarySearch = dataSetSummaryDialog.findViewById(R.id.search);
        summarySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows the whole chosen list with the search flag off.
                if (editable != null && editable.length() != 0) {

                    if (searchDelete.getStatus() == AsyncTask.Status.RUNNING) {
                        searchDelete.cancel(true);
                    }

                    if (searchDelete.getStatus() != AsyncTask.Status.PENDING) {
                        searchDelete = new SearchDelete();
                    }

                    searchDelete.execute(editable.toString(), SEARCH);

                } else {
                    recList.setAdapter(new DataSetListAdapter(DataSetFragmentBase.this.multipleResults, DataSetFragmentBase.this, false));

                }
            }
        });


        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        recList.setAdapter(new DataSetListAdapter(DataSetFragmentBase.this.multipleResults, DataSetFragmentBase.this, false));

        dataSetSummaryDialog.show();


    }


    protected abstract Pair<FormResultItem, Pair<Boolean[], String[]>> validateNCompleted(UUID formResultId);


    /**
     * Runs either a delete or a search over multipleResults, chosen by params[1], then shows the
     * result through a new summary adapter.
     */
    private class SearchDelete extends AsyncTask<String, Void, SortedDataSetList> {
        ProgressDialog dialog;
        /**
         * Starts empty for each task instance; a search fills it, a delete replaces it with the
         * chosen list itself.
         */
        SortedDataSetList results = new SortedDataSetList();
        boolean isSearch;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected SortedDataSetList doInBackground(String... params) {

            if (params[1].equals(REMOVE)) {
                isSearch = false;
                // The match is exact and case-sensitive, and only the first equal name is taken.
                // With no match, removed stays a fresh empty array.
                String[] removed = new String[0];
                for (String[] entry : DataSetFragmentBase.this.multipleResults) {
                    if (entry[0].equals(params[0])) {
                        removed = entry;
                        break;
                    }
                }
                DataSetFragmentBase.this.multipleResults.remove(removed);

                // results is the live chosen list, not a copy, so the adapter shows the remaining
                // entries.
                results = DataSetFragmentBase.this.multipleResults;

                // Each remaining name is followed by two newlines, so entries A and B give A, a
                // blank line, B and a trailing blank line.
                summary = "";

                for (String[] s : results) {
                    summary += s[0] + "\n\n";

                }
            } else {
                isSearch = true;
                for (String[] c : DataSetFragmentBase.this.multipleResults) {

                    // Case-insensitive prefix test, the same rule as the option search.
                    if (c[0].toLowerCase().startsWith(params[0].toLowerCase())) {
                        // Highlight the search text, matched literally
                        String[] highlighted = new String[]{c[0].replaceAll("(?i)" + Pattern.quote(params[0]), "<b>" + Matcher.quoteReplacement(params[0]) + "</b>"), c[1]};

                        // The highlighted copy is inserted, not the stored entry: every
                        // case-insensitive occurrence is wrapped in bold using the typed text, so
                        // query "ap" turns "Apple" into "<b>ap</b>ple", while index 1 is kept as
                        // is.
                        results.insertSorted(highlighted);
                    }

                }

            }
            return results;
        }

        @Override
        protected void onPostExecute(SortedDataSetList s) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Runs on the main thread; isSearch is false after a delete and true after a search.
            recList.setAdapter(new DataSetListAdapter(s, DataSetFragmentBase.this, isSearch));

            // The count is of all chosen entries, not of the search results.
            getMultiAnsSummary().setText("View Summary (" + DataSetFragmentBase.this.multipleResults.size() + ")");

            makeSummary(summary);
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
