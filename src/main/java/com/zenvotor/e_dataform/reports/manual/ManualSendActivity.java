/*
 * Lists the stored form results that are not yet sent and lets the user send them one at a time. A
 * background task reads the unsent results from the repositories, looks up each one's form name
 * and respondent type name, and collects ManualItem entries in manualItems; when it finishes, a
 * new ManualAdapter is attached. Tapping an item runs ManualSync for that result id, shows the
 * returned Info in a snackbar, and then reloads the whole list.
 */
package com.zenvotor.e_dataform.reports.manual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ManualSendActivity extends AppCompatActivity{
    public Toolbar toolbar;
    List<ManualItem> manualItems;
    ManualAdapter manualAdapter;
    RecyclerView recyclerView;
    LinearLayout progressCont;
    TextView header, itemsSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_send);
        toolbar = findViewById(R.id.toolbar_main);
        recyclerView = findViewById(R.id.unsent_items);
        progressCont = findViewById(R.id.progress_cont);
        header = findViewById(R.id.header);
        itemsSent = findViewById(R.id.items_sent);
        setTitle(getResources().getString(R.string.unsent_items));
        // If toolbar setup fails, the error is printed and the screen carries on without the back
        // navigation.
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    backPressedAction();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getUnsentItems();
    }

    /**
     * Makes the toolbar's back arrow act like the device back button.
     */
    void backPressedAction() {
        onBackPressed();
    }

    /**
     * The anonymous task keeps an implicit reference to the activity; the annotation silences the
     * lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    void getUnsentItems(){
        // Stays visible until onPostExecute hides it; each reload shows it again.
        progressCont.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                // A new list is made on each load. The adapter on screen keeps the previous list
                // until setAdapter replaces it.
                manualItems = new ArrayList<>();
                try{
                    // A failed form or respondent type lookup skips only that result; a failed
                    // load of the unsent results leaves the list empty.
                    List<FormResult> formResults = Repositoryregistry.getRepository(IFormResultsRepo.class,
                            ((MyAppClass)getApplication()).getDatabaseUtils()).getUnsentResults();
                    for (FormResult unsentItem : formResults){
                        try{
                            String formName = Repositoryregistry.getRepository(IFormRepo.class,
                                    ((MyAppClass)getApplication()).getDatabaseUtils()).getById(unsentItem.getFormId()).getName();
                            String respondentType = Repositoryregistry.getRepository(IFormRespondentTypeRepo.class,
                                   ((MyAppClass)getApplication()).getDatabaseUtils()).getById(unsentItem.getRespondentTypeId()).getName();
                            // The respondent label shown in the row is the respondent type's name,
                            // not a person's name.
                            manualItems.add(new ManualItem(unsentItem.getId(),
                                    unsentItem.getFormId(),
                                    formName,
                                    unsentItem.getResultDateTime(),
                                    respondentType,
                                    unsentItem.getRespondentTypeId()));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // If hiding the progress view or attaching the adapter fails, the error is printed
                // and the list on screen stays as it was.
                try{
                    progressCont.setVisibility(View.GONE);
                    setAdapter();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }.execute();
    }

    void setAdapter(){
        // Building the adapter calls onNoList at once, so itemsSent becomes visible only when
        // manualItems is empty, even before the list is attached.
        manualAdapter = new ManualAdapter(manualItems, new ManualAdapter.ItemListener() {
            @Override
            public void onItemSelected(ManualItem manualItem) {
                syncFormResult(manualItem.getFormResId());
            }

            @Override
            public void onNoList(boolean empty) {
                itemsSent.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });

        //---------------------------------- set adapter on recycler view
        recyclerView.setAdapter(manualAdapter);
    }

    @SuppressLint("StaticFieldLeak")
    void syncFormResult(final UUID formResultId){
        new ManualSync((MyAppClass)getApplication(), formResultId, new ManualSync.StatusListener() {
            @Override
            public void sent(BasicResponse basicResponse) {
                try{
                    // Info is shown whether or not Status reports success. A snackbar failure is
                    // printed and does not stop the reload.
                    Snackbar.make(header, basicResponse.Info, Snackbar.LENGTH_LONG).show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                resetItems(formResultId, basicResponse.Status);
            }
        }).execute();
    }

    void resetItems(UUID formResultId, boolean sent){

        // Rebuilds the whole list from the repositories through getUnsentItems rather than
        // changing a single row.
        getUnsentItems();
    }

    /**
     * The extras bundle is empty, so the activity needs no input to start.
     */
    public static Intent newIntent(Context context){
        Intent intent =  new Intent(context, ManualSendActivity.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        return intent;
    }
}
