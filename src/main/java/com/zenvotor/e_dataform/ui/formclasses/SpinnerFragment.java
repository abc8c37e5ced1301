/*
 * Presents one dropdown question. A button opens a dialog that lists the question's answers, with
 * a search box that narrows the list to answers whose text starts with what was typed. Typing runs
 * a background SearchTask over the shared answer array and swaps a new adapter into the dialog's
 * list. Tapping a row stores that answer in formItemAnswer, closes the dialog and shows the
 * answer's text on the button. getAnswer later turns the stored answer into a result item, plus
 * flags and strings carrying the answer's text, end flag and next value.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.ui.utils.SortedArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpinnerFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {

    public static final int SPINNER = 1;

    Dialog popUpDialog;
    EfficientAdapternew adapternew;
    SearchTask searchingT;
    /**
     * Answer chosen from the list; null until a row is tapped, and getAnswer treats null as no
     * answer.
     */
    FormItemAnswer formItemAnswer;
    private ListView summaryList;
    /**
     * Rebuilt from formItem on every makeList call; SearchTask reads it, and the unfiltered
     * adapter shows it directly.
     */
    private SortedArray arrayList;

    @InjectView(R.id.answer_spinner)
    Button spinner;
    @InjectView(R.id.question_number)
    TextView questionNo;
    @InjectView(R.id.question_text)
    TextView questionText;
    @InjectView(R.id.button_summary)
    Button complete;
    @InjectView(R.id.button_add)
    Button add;

    /**
     * The item id is stored under "_FormItemID" and parsed back into questionId by onCreateView.
     */
    public static SpinnerFragment newInstance(UUID itemId) {
        SpinnerFragment fragment = new SpinnerFragment();

        Bundle args = new Bundle();
        args.putString("_FormItemID", itemId.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spinner_fragment, container, false);
        ButterKnife.inject(this, rootView);

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the answer array and creates a new dialog, so changes to
                // formItem's answers show up the next time it opens.
                makeList();
            }
        });

        // Without arguments, questionId keeps whatever value it already had.
        if (getArguments()!=null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }
        return rootView;
    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: "+formItem.getOrder()+" Label: "+formItem.getLabel());
        // An order of 3 is shown as "3.".
        questionNo.setText(String.format("%s.",String.valueOf(formItem.getOrder())));
        questionText.setText(formItem.getLabel());
    }

    @Override
    protected void makeUI(FormItem formItem) {
        // Only resets the prompt; the list itself is built on demand in makeList.
        spinner.setText("... Select one ...");
    }

    private void makeList(){

        // A fresh array each time, so answers never pile up across openings; with no formItem it
        // stays empty.
        arrayList = new SortedArray();
        if(formItem!=null) {

            List<FormItemAnswer> answers = formItem.getFormItemAnswer();
            for (int i = 0; i < answers.size(); i++) {
                arrayList.insertSorted(answers.get(i));
            }
        }

        // Starts in the PENDING state, so the first search can execute it directly.
        searchingT = new SearchTask();

        popUpDialog = new Dialog(getActivity());
        popUpDialog.setContentView(R.layout.searchable_drop_down);
        popUpDialog.setTitle("E-FD");
        summaryList = popUpDialog.findViewById(R.id.list);

        EditText editText = popUpDialog.findViewById(R.id.search);
        TextView list_title = popUpDialog.findViewById(R.id.list_title);

        list_title.setText(formItem.getLabel());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // An empty box restores the full list on the main thread without starting a
                // search.
                if(s != null && s.length() != 0){
                    // Cancelling the running search means its onPostExecute never runs, so a stale
                    // result for an earlier prefix such as "a" cannot replace the result for "ab".
                    if(searchingT.getStatus() == AsyncTask.Status.RUNNING){
                        searchingT.cancel(true);
                    }
                    // An AsyncTask executes at most once, so a started search (a cancelled one still
                    // reports RUNNING) is replaced with a new instance before execute.
                    if(searchingT.getStatus() != AsyncTask.Status.PENDING){
                        searchingT = new SearchTask();
                    }

                    searchingT.execute(s.toString());


                } else {
                    adapternew = new EfficientAdapternew(getActivity(),arrayList);
                    summaryList.setAdapter(adapternew);
                }
            }
        });
        // The dialog first shows every answer.
        adapternew = new EfficientAdapternew(getActivity(),arrayList);
        summaryList.setAdapter(adapternew);

        popUpDialog.show();
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[],String[]>> getAnswer(UUID resultId) {
        // A required question with nothing chosen yields no result item, flags {false, false} and
        // the message "This is a required Question".
        if (formItem.isRequired() && formItemAnswer==null ){
            Pair<Boolean[],String[]> answerNext = new Pair<>(new Boolean[]{false, false}, new String[]{"This is a required Question",null});
            return new Pair<>(null,answerNext);
        }

        List<DropdownListAnswerDTO> dropdownListAnswerDTOs = new ArrayList<>();
        if(formItemAnswer!=null){
            dropdownListAnswerDTOs.add(new DropdownListAnswerDTO(formItemAnswer.getValue(),formItemAnswer.getText()));
        }
        // JSON is produced only when an answer exists; otherwise the result carries an empty
        // string and an empty list.
        String dropdownListAnswerJson = "";
        if(!dropdownListAnswerDTOs.isEmpty()){
            dropdownListAnswerJson = gson.toJson(dropdownListAnswerDTOs);
        }

        // Each call creates a new random result item id, so two calls for the same answer give two
        // different ids.
        FormResultItem<DropdownListAnswerDTO> resultItemDto = new FormResultItem<>(UUID.randomUUID(),
                formItem.getId(),
                dropdownListAnswerDTOs,
                dropdownListAnswerJson,
                resultId,
                false, FormItemType.DropdownList.name());

        // For a chosen answer with text "Yes", isEnd false and next N, this gives flags {true,
        // false} and strings {"Yes", N}. With no answer on an optional question it gives {true,
        // false} and {"", null}.
        Pair<Boolean[],String[]> answerNext = new Pair<>(new Boolean[]{true,formItemAnswer!=null&&formItemAnswer.isEnd()}, new String[]{formItemAnswer==null?"":formItemAnswer.getText(),formItemAnswer==null?null:formItemAnswer.getNext()});

        return new Pair<>(resultItemDto,answerNext);
    }

    @Override
    public void formEnd() {
        // Hides the add button and shows the summary button in its place.
        Toast.makeText(getActivity(), "Form is complete, Click on Summary", Toast.LENGTH_LONG).show();
        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    /**
     * Filters the shared answer array off the main thread into searchArrayList, which
     * onPostExecute then shows through a new adapter.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        private SortedArray searchArrayList;
        ProgressDialog dialog;

        @Override
        protected Void doInBackground(String... params) {
            try{
                // Guards against a search started before any list was built.
                if(arrayList == null){
                    arrayList = new SortedArray();
                }
                if(params[0].equals("")){
                    // An empty query shares the full array itself rather than copying it.
                    searchArrayList = arrayList;
                } else{
                    searchArrayList = new SortedArray();
                    for(final FormItemAnswer fa : arrayList){
                        System.out.println("doInBackground Value: "+fa.getText() + " : "+params[0]);
                        // Case-insensitive prefix match: the query "ap" keeps "Apple" but not
                        // "Grape".
                        if(fa.getText().toLowerCase().startsWith(params[0].toLowerCase())){
                            System.out.println("doInBackground Value: "+fa.getText());
                            searchArrayList.insertSorted(fa);
                        }
                    }
                }

                System.out.println("doInBackground Done now Adding: "+searchArrayList.size());

            }catch(Exception e){
                // A failure leaves searchArrayList null or partly filled; onPostExecute handles
                // null by showing an empty list.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // update the UI to reflect results
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();

            if(searchArrayList == null){
                searchArrayList = new SortedArray();
            }
            // The adapter gets its own empty array and addItem inserts each match, so the shared
            // arrays are left untouched.
            EfficientAdapternew adapter = new EfficientAdapternew(getActivity(),new SortedArray());
            for(FormItemAnswer fa : searchArrayList){
                System.out.println("ID: "+fa.getId() + " Value: "+fa.getText());
                adapter.addItem(fa);
            }

            System.out.println("onPostExecute arrayList Size: "+arrayList.size());

            summaryList.setAdapter(adapter);

        }

        @Override
        protected void onPreExecute() {
            // setup progress dialog
            dialog = new ProgressDialog(getActivity());
            // Shown for each search and dismissed in onPostExecute, or in onCancelled.
            dialog.setMessage("Searching Please Wait");
            dialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();
        }

    }

    /**
     * List adapter over a SortedArray. Rows reuse inflated views through SmallHolder, and a click
     * on a row records the answer at that row's position.
     */
    public class EfficientAdapternew extends BaseAdapter implements Filterable {

        private SortedArray answers;
        private LayoutInflater mInflater;

        public EfficientAdapternew(Context context,SortedArray answers) {
            Log.d("EfficientAdapternew", "Enter In: EfficientAdapternew()" + "SortedArrayList: "+answers.size());
            // Keeps the given array itself, not a copy, so addItem inserts into the caller's
            // array.
            this.answers = answers;

            mInflater = LayoutInflater.from(context);
        }



        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
            Log.d("EfficientAdapternew", "notifyDataSetChanged() Called");
        }

        public void addItem(final FormItemAnswer fa)
        {
            answers.insertSorted(fa);
        }

        public int getCount() {
            return answers.size();
        }

        public FormItemAnswer getItem(int position) {
            return  answers.get(position);
        }

        /**
         * Row ids are just positions, so they change whenever the array changes.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final SmallHolder holder;
            // rendering a row must not change the selected answer
            FormItemAnswer rowAnswer = getItem(position);

            if (convertView == null) {
                holder = new SmallHolder();
                convertView = mInflater.inflate(R.layout.form_items_cardview, null);
                holder.textView = convertView.findViewById(R.id.form_name);
                // This TextView is never added to the row layout; it only carries the row position
                // as its tag for the click handler.
                holder.line = new TextView(getActivity());
                convertView.setTag(holder);
            }else{
                holder = (SmallHolder) convertView.getTag();
            }


            // The listener reads the position from the holder's tag, which is rewritten on every
            // bind, so a recycled row always selects the answer it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmallHolder holder = (SmallHolder) v.getTag();
                    // A tag of "2" selects the third answer in this adapter's array.
                    int tag = Integer.parseInt(holder.line.getTag().toString());
                    formItemAnswer = getItem(tag);

                    if (popUpDialog != null && popUpDialog.isShowing())
                        popUpDialog.dismiss();

                    TextView answerView = ((SmallHolder) v.getTag()).textView;
                    spinner.setText(answerView.getText().toString());
                }
            });


            holder.textView.setText(rowAnswer.getText());
            holder.textView.setTag(new UUID[]{rowAnswer.getId()});
            holder.line.setTag(position + "");

            return convertView;
        }

        class SmallHolder {
            TextView textView;
            TextView line;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

}
