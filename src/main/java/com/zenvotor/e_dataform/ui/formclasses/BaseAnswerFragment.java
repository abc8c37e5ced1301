/*
 * Base for form question pages: it loads one FormItem by questionId on a background thread, then
 * calls the subclass's setQuestion and makeUI on the main thread. The host activity supplies the
 * database through AnswerFragment in onAttach. The load task is created in onCreate and started in
 * onActivityCreated, so a subclass must set questionId before then, as it can in onCreateView.
 * After recreation the item is restored from JSON saved in onSaveInstanceState instead, no load
 * runs, and SummaryFragment never gets a load task.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.UUID;

public abstract class BaseAnswerFragment extends Fragment {

    protected UUID questionId;

    protected FormItem formItem;
    /**
     * Registers DateTypeAdapter so the Date fields of a FormItem round-trip through the
     * saved-state JSON.
     */
    protected Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    protected IDatabaseUtils databaseUtils;
    protected AnswerFragment answerFragment;

    GetFormItem getFormItem;

    protected abstract void setQuestion();
    protected abstract void makeUI(FormItem formItem);

    /**
     * Host activities implement this to supply the database that the repository query uses; a host
     * that does not implement it leaves databaseUtils null.
     */
    public interface AnswerFragment{
        IDatabaseUtils getDatabase();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseAnswerFragment", "onCreate: " + (savedInstanceState == null));
        if(savedInstanceState == null && !(this instanceof SummaryFragment)) { //SummaryFragment is a special case
            getFormItem = new GetFormItem();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        Log.d("BaseAnswerFragment", "onActivityCreated: " + (savedInstanceState == null));
        super.onActivityCreated(savedInstanceState);
        // SummaryFragment has no load task to run.
        if(savedInstanceState == null && getFormItem != null) {
            // An AsyncTask can run only once, so the task is started only while it is still
            // pending.
            if (getFormItem.getStatus() == AsyncTask.Status.PENDING) {
                getFormItem.execute();
            }
        }
    }

    protected class GetFormItem extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // A failed lookup is only printed and leaves formItem as it was, possibly null;
                // onPostExecute still calls both hooks with that value.
                formItem = Repositoryregistry.getRepository(IFormItemRepo.class, databaseUtils).getById(questionId);
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            setQuestion();
            makeUI(formItem);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        Log.d("BaseAnswerFragment", "onAttach");
        if(activity instanceof AnswerFragment){
            answerFragment = (AnswerFragment)activity;
            this.databaseUtils = answerFragment.getDatabase();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BaseAnswerFragment", "onPause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("BaseAnswerFragment", "onDetach");
        // Only the host reference is cleared; databaseUtils keeps the database it was given.
        answerFragment = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        try{
            // If questionId is null this put throws and the exception is caught, so the FormItem
            // key is not written either.
            outState.putString("questionId", questionId.toString());
            outState.putString("FormItem", getJson());
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            try {
                // Any failure here is logged, and formItem keeps its current value.
                formItem = fromJson(savedInstanceState.getString("FormItem"));
            } catch (Exception e) {
                Log.e("BaseAnswerFragment", e.getMessage());
            }
        }
    }

    @Nullable
    protected String getJson(){
        Type type = new TypeToken<FormItem>(){}.getType();
        return gson.toJson(formItem, type);
    }

    protected FormItem fromJson(String json){
        return gson.fromJson(json,FormItem.class);
    }
}
