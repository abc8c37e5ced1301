/*
 * Downloads form data-set types and their data sets through Retrofit into local repositories and
 * shows the progress. onCreateView disables the done button, prepares the Chucker interceptor and
 * PrefClass, then starts SyncDataSet, whose constructor builds the Retrofit client from the host's
 * stored URL and user name. doInBackground saves each type and replaces its stored data sets with
 * the fetched ones; the progress, finish and cancel callbacks render the HTML log and summary and
 * re-enable the done button, which asks the host to select item 1.
 */
package com.zenvotor.e_dataform.reports;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.httpobjects.TransferObject;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.retrofitinterfaces.RestInterface;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSyncFragment extends Fragment
{

    TextView syncResult;
    TextView syncResultDone;
    Button done;
    ProgressBar progressBar;
    ScrollView scrollview;

    ReportBase.FromReportForm fromReportForm;
    private PrefClass prefClass;
    /**
     * Handed to the HTTP client that the SyncDataSet constructor builds.
     */
    ChuckerInterceptor chuckerInterceptor;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            fromReportForm = (ReportBase.FromReportForm) activity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layoutView = inflater.inflate(R.layout.data_sync_fragment, container, false);
        ButterKnife.inject(this, layoutView);

        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fromReportForm.selectItem(1, new Bundle());
            }
        });

        // Comes after setOnClickListener, which makes the button clickable again; the button stays
        // inert until the task finishes or is cancelled.
        done.setClickable(false);

        // Must exist before new SyncDataSet() runs, because its constructor passes this
        // interceptor to the HTTP client.
        this.chuckerInterceptor = Chuckerhelper.makeChucker(getActivity());
        // doInBackground reads prefClass for the user name, so it is set before the task starts.
        prefClass = new PrefClass(getActivity());

        new SyncDataSet().execute();

        return layoutView;
    }



    private class SyncDataSet extends AsyncTask<Void, String, Void>
    {
        Retrofit restAdapter;
        private RestInterface restInterface;
        TransferObject<FormDataSetTypeDTO> transferObject;
        TransferObject<FormDataSetDTO> dataSetTransferObject;

        /**
         * Runs on the main thread at creation in onCreateView, so the base URL and user name are
         * taken from the host's preferences as they stand then.
         */
        public SyncDataSet() {

            this.restAdapter = new  Retrofit.Builder().baseUrl(
                    DataSyncFragment.this.fromReportForm.getPrefClass().getPhonConfig().getURL())
                    .addConverterFactory(GsonConverterFactory.create())

                    .client(HttpUtils.provideHttpClient(
                            DataSyncFragment.this.fromReportForm.getPrefClass().getUserDetails().getUserName(),
                            chuckerInterceptor
                    ))
                    .build();

            this.restInterface = restAdapter.create(RestInterface.class);

        }

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        /**
         * HTML of every saved data set, grown in doInBackground and redrawn whole by each progress
         * update.
         */
        String log = "";
        /**
         * Collects messages from both catch blocks; onCancelled puts it at the head of the
         * summary.
         */
        String Error = "";
        /**
         * Number of data sets saved without an exception; drives the progress bar, the button
         * label and both totals.
         */
        int prg = 0;
        /**
         * One pair per finished type: its bold name and the text with its data-set count.
         */
        List<String[]> sum = new ArrayList<>();
        private String summary = "";


        @Override
        protected Void doInBackground(Void... params)
        {
            try {

                // already on a background thread, so the result is fetched synchronously before it is read
                transferObject = restInterface.getFormDataSetTypes(
                        prefClass.getUserDetails().getUserName(),
                        fromReportForm.getPrefClass().getUserDetails().getClientId()

                ).execute().body();


                // A false Status skips all saving and the task ends normally with an empty
                // summary; a null body throws here and reaches the outer catch instead.
                if (transferObject.Status)

                {


                    IFormDataSetTypeDTORepo repository = Repositoryregistry.getRepository(IFormDataSetTypeDTORepo.class, fromReportForm.getDatabaseAccess());
                    List<FormDataSetTypeDTO> formDataSetTypeDTOs = transferObject.getData();
                    Log.d("SyncDataSet", "getDataSetType formDataSetTypeDTOs size: " + formDataSetTypeDTOs.size());

                    int i = 0;
                    UUID locationId = fromReportForm.getPrefClass().getUserDetails().getLocationId();
                    for (FormDataSetTypeDTO formDataSetTypeDTO : formDataSetTypeDTOs)
                    {

                        // A failure for one type adds to Error and cancels the task, but the loop
                        // never checks isCancelled, so it goes on to the remaining types.
                        try {

                            // save formDataSetTypeDTO
                            repository.save(formDataSetTypeDTO);

                            publishProgress("<b>" + getResources().getString(R.string.dataset_type) + " => " + formDataSetTypeDTO.getName() + "</b><br>");
                            dataSetTransferObject = restInterface.getFormDataSet(

                                    prefClass.getUserDetails().getUserName(),
                                    formDataSetTypeDTO.getId(),
                                    locationId

                            ).execute().body();



                            IFormDataSetDTORepo formDataSetRepository = Repositoryregistry.
                                    getRepository(IFormDataSetDTORepo.class, fromReportForm.getDatabaseAccess());
                            // A null data list throws here and is handled by the per-type catch.
                            Log.d("SyncDataSet", "getFormDataSet size: " + dataSetTransferObject.getData().size());

                            // Stored rows of this type are removed only when the reply holds some,
                            // so an empty reply keeps what is stored.
                            if (!dataSetTransferObject.getData().isEmpty())
                            {
                                // delete all the dataSet before dataset for a specific type is saved
                                formDataSetRepository.deleteByType(formDataSetTypeDTO.getId());
                            }

                            // c counts this type's data sets for the summary; i runs across all
                            // types and paces the progress updates.
                            int c = 0;
                            for (FormDataSetDTO dto : dataSetTransferObject.getData())
                            {
                                i++;
                                c++;

                                // Save a FormDataSetDTO
                                try {
                                    formDataSetRepository.save(dto);
                                    prg++;
                                    log += "Saving dataset => " + dto.getName() + "<br>";
                                    // i counts every data set attempted, prg only those saved.
                                    // Example: with 4 sets for the first type and 7 for the
                                    // second, i reaches 10 on the sixth set of the second type,
                                    // which publishes an update.
                                    if ((i % 10) == 0) {
                                        publishProgress(log);
                                    }

                                } catch (Exception e) {

                                    // A failed save is printed and skipped, yet it is already
                                    // counted in i and c, so the summary count for its type
                                    // includes it.
                                    e.printStackTrace();

                                }
                            }

                            sum.add(new String[] {"<b>"+formDataSetTypeDTO.getName()+"</b>", " Data set Count => " + c});

                        } catch (Exception e) {

                            Error += "Some Error when getting DataSet occurred <br>" + e.getMessage();
                            publishProgress(Error);
                            e.printStackTrace();
                            this.cancel(true);

                        }
                    }

                    // Reached after every type has been processed, including ones that failed, but
                    // only when Status was true.
                    for (String[] strings : sum)
                    {
                        summary += strings[0] + strings[1] + "<br>";
                    }

                }

            } catch (Exception e) {

                // Reached when the type request or its body fails; the cancel makes onCancelled
                // run instead of onPostExecute.
                Error += "Some Error when getting DataSetType occurred <br>" + e.getMessage();
                publishProgress(Error);
                e.printStackTrace();
                this.cancel(true);
            }

            return null;
        }



        @Override
        protected void onProgressUpdate(String... s)
        {
            // The strings passed to publishProgress are not read here; each update shows the full
            // log and the saved count.
            progressBar.setProgress(prg);
            syncResult.setText(Html.fromHtml(log));
            done.setText("syncing (" + prg + ")");
            // Posted so the scroll runs after the new text has been laid out, and so reaches its
            // bottom.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            progressBar.setVisibility(View.GONE);
            syncResultDone.setVisibility(View.VISIBLE);
            done.setText("Done back To List");
            done.setClickable(true);
            // The total shown is prg, the number of data sets saved.
            summary = "<b>Total data sets: " + prg + "</b><br>" + summary;
            syncResultDone.setText(Html.fromHtml(summary));
        }


        @Override
        protected void onCancelled()
        {
            progressBar.setVisibility(View.GONE);
            syncResultDone.setVisibility(View.VISIBLE);
            done.setText("Done with Errors");
            done.setClickable(true);
            // Error leads, then the saved total and the per-type lines, which are empty if the
            // outer catch was reached before they were built.
            summary = Error + "<br><b>Total data sets: " + prg + "</b><br>" + summary;
            syncResultDone.setText(Html.fromHtml(summary));
        }

    }


}
