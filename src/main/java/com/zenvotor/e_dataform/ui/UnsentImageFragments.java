/*
 * Lists the images stored as unsent and uploads them on demand. When the view is created,
 * GetUnsentImages loads the unsent rows from the image repository off the main thread into
 * imagePaths and hands that same list to UnsentImageItemAdapter. Tapping sync runs
 * SentUnsentImages, whose worker thread calls sendImages to queue one multipart upload for each
 * image not already marked sent; a response with Status true deletes the database row and the
 * image file. Progress text builds up in the shared syncTemp buffer and is shown in syncDetails.
 * Each connectivity check during a sync also stores a log row and appends to dated files on
 * external storage.
 */
package com.zenvotor.e_dataform.ui;

import android.app.ProgressDialog;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.PostInterfaces;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UnsentImageFragments extends Fragment {
    MyAppClass myAppClass;
    private static final String Tag = "UnsentImageFragments";
    // Views are bound by UnsentImageFragments$$ViewInjector
    RecyclerView recList;
    TextView notFound;

    TextView syncDetails;
    LinearLayout syncingImages;

    Button syncBtn;
    Button dismiss;

    /**
     * Progress text shared by the upload loop and every upload callback. StringBuffer's methods
     * are synchronized, and the buffer is never cleared, so each sync appends to whatever earlier
     * syncs in this fragment left.
     */
    StringBuffer syncTemp = new StringBuffer();

    /**
     * Starts as an empty list and is replaced by the repository result in GetUnsentImages. The
     * adapter keeps the same object, so the fragment and the list on screen share entries and sent
     * marks.
     */
    List<ImagePath> imagePaths = new ArrayList<>();
    public static Fragment newInstance() {

        return new UnsentImageFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application object is a MyAppClass. Its
        // database utilities back every repository lookup below.
        myAppClass = (MyAppClass) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unsent_images, container, false);
        // Injection must come before the lines below, which use recList; it fills all six view
        // fields and connects both buttons to onClick.
        ButterKnife.inject(this, v);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // Each time the view is created, the list is queried again and a new adapter is set in
        // onPostExecute.
        new GetUnsentImages().execute();

        return v;
    }

    /**
     * Both button ids arrive here through the injector. A second sync tap while uploads are
     * pending starts another task, but entries already marked sent are skipped, so an image is not
     * queued twice.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sync_btn:
                syncingImages.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Sync clicked", Toast.LENGTH_LONG).show();
                new SentUnsentImages().execute();
                break;
            case R.id.dismiss:
                syncingImages.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on the SentUnsentImages worker thread, so every view change goes through
     * syncDetails.post, which also holds for a response that arrives after the screen is left.
     * Each upload is queued with enqueue and finishes later, so this method returns before any
     * response arrives.
     */
    void sendImages() {

        // Dates are written and read as yyyy-MM-dd HH:mm:ss in the device's default locale. A date
        // string that does not parse becomes null instead of failing the whole response.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    public JsonElement serialize(Date date, Type type, JsonSerializationContext json) {
                        return new JsonPrimitive(df.format(date));
                    }
                })
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    public Date deserialize(JsonElement json, Type type,
                                            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
                        try {
                            return df.parse(json.getAsString());
                        } catch (ParseException e) {
                            return null;
                        }
                    }
                })
                .serializeNulls()
                .create();

        // The base URL and user name come from stored preferences, and the client and Retrofit
        // instance are rebuilt on every sync.
        PrefClass prefClass = new PrefClass(getContext());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefClass.getPhonConfig().getURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), Chuckerhelper.makeChucker(getActivity())))
                .build();

        PostInterfaces postInterfaces = retrofit.create(PostInterfaces.class);

        Log.d(Tag, "sendImage");
        // imagePaths can only be null if the repository returned null; nothing is sent in that
        // case.
        if (imagePaths == null)
            return;

        Log.d(Tag, "sendImage.size: " + imagePaths.size());
        for (final ImagePath imagePath : imagePaths) {

            // Entries already marked sent, for example ones queued by an earlier tap, are skipped.
            if (imagePath.isSent())
                continue;

            try {
                // Logs a set of EXIF tags read from the stored name. A read error is printed and
                // the upload still goes ahead.
                getImageMetaDate(imagePath.getImagePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            syncTemp.append("Sending: ").append(imagePath.toString()).append("\n");
            syncDetails.post(new Runnable() {
                @Override
                public void run() {
                    syncDetails.setText(syncTemp.toString());
                }
            });


            // The stored name is relative. Prefixing the folder path gives the file that is
            // uploaded and, after a successful response, deleted.
            final String path = FileUtils.getRelativeFolderPath() + imagePath.getImagePath();
            // The check runs once per image, and each call with true writes a log row and appends
            // to the log files. Going offline ends the loop: images after this one wait for the
            // next sync, while those already queued carry on.
            if (!isOnline(true)) {
                syncTemp.append("No internet");
                syncDetails.post(new Runnable() {
                    @Override
                    public void run() {
                        syncDetails.setText(syncTemp.toString());
                    }
                });
                return;
            }

            Map<String, RequestBody> map = new HashMap<>();

            // The image id travels as a form part named ItemId, with its string form as the value.
            RequestBody requestFile =
                    RequestBody.create(MultipartBody.FORM, imagePath.getId().toString());
            map.put("ItemId", requestFile);
            File file = new File(path);
            new Headers.Builder()
                    .add("Content-Decomposition", "attachment;filename=" + file.getName());

            // MultipartBody.Part is used to send also the actual file name
            RequestBody fileRequestFile = RequestBody.create(MediaType.parse("image/png"), file);
            // The part is named file and carries the file's own name. Its type is declared as
            // image/png whatever the file holds.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), fileRequestFile);


            // The request carries the user name from preferences, the ItemId map and the file
            // part.
            Call<BasicResponse> call = postInterfaces.upLaod(prefClass.getUserDetails().getUserName(), map, body);
            // Marked while queued or sent, so a later sync skips it; a failed upload clears the mark.
            imagePath.setSent(true);

            // enqueue returns at once. The callbacks below run later, after this loop may have
            // moved on or finished.
            call.enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {


                    // For an unsuccessful HTTP status Retrofit gives a null body. Example: a 500
                    // appends "500 - ", the Info read then throws and is printed, and reading
                    // Status throws as well. The catch below then clears the sent mark, so the
                    // image can be retried.
                    BasicResponse basicResponse = response.body();

                    try {
                        syncTemp.append(response.code()).append(" - ");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        syncTemp.append(response.body().Info).append("\n");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    syncDetails.post(new Runnable() {
                        @Override
                        public void run() {
                            syncDetails.setText(syncTemp.toString());
                        }
                    });

                    // Only a body with Status true counts as delivered. Status false or a missing
                    // body clears the mark, so a later sync in this fragment resends the image.
                    try {

                        if (!basicResponse.Status) {
                            imagePath.setSent(false);
                            return;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        imagePath.setSent(false);
                        return;
                    }

                    // On success the repository row is removed by id and then the local file. Any
                    // exception here is swallowed and the entry stays marked sent, so this
                    // fragment will not upload it again.
                    try {
                        IImagePathRepo imagePathRepo = Repositoryregistry.getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
                        imagePathRepo.deleteById(imagePath.getId());

                        if (deletePicFile(path)) {
                            Log.d(Tag, "deletePicFile : " + path);
                        }
                    } catch (Exception ex) {

                    }


                }

                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {
                    // A network or conversion failure clears the mark so the next sync retries,
                    // and the error message is added to the progress text.
                    imagePath.setSent(false);
                    syncTemp.append(t.getMessage()).append("\n");
                    syncDetails.post(new Runnable() {
                        @Override
                        public void run() {
                            syncDetails.setText(syncTemp.toString());
                        }
                    });
                }
            });

        }
    }

    /**
     * Builds one "tag : value" line for each of twelve EXIF tags in the order listed, logs the
     * result and returns it. A tag the file lacks prints as "null" because getAttribute returns
     * null for it. A file that cannot be opened makes the ExifInterface constructor throw
     * IOException, which goes to the caller.
     */
    private String getImageMetaDate(String imagePath) throws IOException {
        String imageMetaData = "";
        ExifInterface exifInterface = new ExifInterface(imagePath);
        imageMetaData += getTagString(ExifInterface.TAG_DATETIME, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_FLASH, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_GPS_LATITUDE, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_GPS_LATITUDE_REF, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_GPS_LONGITUDE, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_GPS_LONGITUDE_REF, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_IMAGE_LENGTH, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_IMAGE_WIDTH, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_MAKE, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_MODEL, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_ORIENTATION, exifInterface);
        imageMetaData += getTagString(ExifInterface.TAG_WHITE_BALANCE, exifInterface);
        Log.d(Tag, imageMetaData);
        return imageMetaData;
    }

    private String getTagString(String tag, ExifInterface exifInterface) {
        return (tag + " : " + exifInterface.getAttribute(tag) + "\n");
    }

    /**
     * Returns whether an active network is connected or connecting; when there is none,
     * getActiveNetworkInfo gives null and the result is false. With isAddToLog set, the network
     * details are recorded before that answer is computed.
     */
    public boolean isOnline(boolean isAddToLog) {
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();

        if (isAddToLog) {
            String details = "";
            try {
                // The details are joined with HTML spacing and line-break entities. With no active
                // network, the exception from the null netInfo is caught and the fixed message is
                // logged instead.
                details = netInfo.getTypeName() + "&nbsp;&nbsp;" + netInfo.getSubtypeName() +
                        "<br>" + netInfo.getExtraInfo() + "<br>"
                        + netInfo.getDetailedState().toString();
            } catch (Exception e) {
                e.printStackTrace();
                details = "No internet Connection";
            }

            // Each logging step sits in its own try, so a failed database or storage write does
            // not stop the next step or the connectivity answer.
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());
                LogDto logDto = new LogDto(UUID.randomUUID(), details, new Date());
                logRepo.save(logDto);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                saveToSDCard("online Log", details);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());
                // Pruning runs after every save, calling deleteDaysOld(1) on the log repository.
                logRepo.deleteDaysOld(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if ((netInfo == null) || (!netInfo.isConnectedOrConnecting())) {
            return false;
        }

        return true;
    }
    /**
     * Inside FormData/<day> on external storage, appends a message built from direct and the
     * free-space percentage to Log_<day>.txt and appends type to type_<day>.txt. Folders and files
     * are created as needed. No separator is written between appends, and any I/O error is thrown
     * to the caller.
     */
    public static void saveToSDCard(String direct, String type) throws Exception {

        File file = new File(Environment.getExternalStorageDirectory(), "FormData");

        if (!file.exists()) {

            file.mkdirs();
        }

        // Below 40 percent free, the oldest entry in FormData is removed before today's folder is
        // used, and only one entry goes per call. Example: 8000 MB free of 32000 MB gives 25.0, so
        // pruning runs.
        float freeSpace = getFreeSpace();
        if (freeSpace < 40f) {
            toFileDelete(file);

        }
        // Folder and file names come from ToDay, so each calendar day gets its own folder and its
        // own pair of files.
        file = new File(file, ToDay(new Date()));

        if (!file.exists()) {
            file.mkdir();
        }
        String message = direct + direct + " : free Space : " + freeSpace + "%";
        File logFile = new File(file, "Log_" + ToDay(new Date()) + ".txt");
        if (!logFile.exists()) {

            logFile.createNewFile();
        }
        // The file is opened in append mode, so repeated calls on one day add to the same file.
        FileWriter writer = new FileWriter(logFile, true);
        writer.append(message);
        writer.flush();
        writer.close();


        File typeFile = new File(file, "type_" + ToDay(new Date()) + ".txt");
        if (!typeFile.exists()) {

            typeFile.createNewFile();

        }
        FileWriter typewriter = new FileWriter(typeFile, true);
        typewriter.append(type);
        typewriter.flush();
        typewriter.close();

    }

    /**
     * Returns free space as a percentage of the external storage total, with both figures in whole
     * megabytes. Casting to long before multiplying keeps large partitions from overflowing int.
     * If StatFs fails, or either figure rounds down below 1 MB, both become 100 and the result is
     * 100.0, which never triggers pruning.
     */
    private static float getFreeSpace() {// in percentage
        long freeSize;
        long totalSize;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().
                    getPath());
            freeSize = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576;
            totalSize = stat.getBlockSize() * (long) stat.getBlockCount() / 1048576;
        } catch (Exception e) {
            e.printStackTrace();
            freeSize = 100;
            totalSize = 100;
        }

        if (freeSize < 1 || totalSize < 1) {
            freeSize = 100;
            totalSize = 100;
        }
        return (float) freeSize * 100 / totalSize;
    }

    /**
     * Formats a date as year-month-day in the default time zone, zero-padding month and day.
     * Calendar.MONTH counts from 0, hence the +1; month index 2 and day 7 give 03 and 07.
     */
    private static String ToDay(Date theDate) {
        Calendar cal_today = Calendar.getInstance();
        cal_today.setTime(theDate);
        StringBuilder displaydate = new StringBuilder();
        displaydate.append(cal_today.get(Calendar.YEAR))
                .append("-")
                .append(cal_today.get(Calendar.MONTH) + 1 < 10 ? "0"
                        : "")
                .append(cal_today.get(Calendar.MONTH) + 1)
                .append("-")
                .append(cal_today.get(Calendar.DATE) < 10 ? "0" : "")
                .append(cal_today.get(Calendar.DATE));
        return displaydate.toString();
    }

    /**
     * Deletes the child of dir with the smallest lastModified, whether it is a folder or a file.
     * An empty folder leaves oldestFolder null, so nothing is deleted.
     */
    private static void toFileDelete(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();

            File oldestFolder = null;
            for (File child : files) {
                if (oldestFolder == null || (child.lastModified() < oldestFolder.lastModified())) {
                    oldestFolder = child;
                }

            }

            if (oldestFolder != null) {
                deleteFolder(oldestFolder);
            }
        }
    }

    /**
     * Removes the path by running rm -r as a separate process. exec returns without waiting, so
     * the deletion may still be running when saveToSDCard continues, and a failure to start is
     * only logged.
     */
    private static void deleteFolder(File path) {

        if (path.exists()) {
            String deleteCmd = "rm -r " + (path).getPath();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
                Log.d("deleteFolder", e.getMessage());
            }
        }

    }

    /**
     * Returns the result of File.delete, which is false if the file is already gone or cannot be
     * removed; false only skips the debug log.
     */
    private boolean deletePicFile(String path) {
        File file = new File(path);
        return file.delete();


    }

    /**
     * Loads the unsent rows off the main thread behind a cancelable progress dialog, then shows
     * either the list or the nothing-found text.
     */
    class GetUnsentImages extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Fetching Images ... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            IImagePathRepo imagePathRepo = Repositoryregistry.getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
            try {
                imagePaths = imagePathRepo.getUnsentImages();
                Log.d(Tag, "Image list Size: " + imagePaths.size());


            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or null result makes the sync button unclickable. The change is posted
            // because this code runs on the worker thread.
            if (imagePaths == null || imagePaths.isEmpty()) {
                syncBtn.post(() -> syncBtn.setClickable(false));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog is cancelable, so the user may already have closed it.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();


                }
            }

            // A query that threw leaves the empty list, which shows as nothing found.
            if (imagePaths.size() <= 0)
                notFound.setVisibility(View.VISIBLE);
            else
                notFound.setVisibility(View.GONE);

            // The adapter keeps this same list object, so sent marks changed by sendImages apply
            // to the entries it displays.
            UnsentImageItemAdapter adapter = new UnsentImageItemAdapter(imagePaths, getActivity());
            recList.setAdapter(adapter);
        }
    }

    /**
     * Runs sendImages on a worker thread, since it touches the database, files and network state.
     * The task ends as soon as the uploads are queued, so onPostExecute has nothing to wait for.
     */
    class SentUnsentImages extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            syncingImages.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // An empty list sends nothing and leaves the panel open with its previous text.
            if (imagePaths != null && !imagePaths.isEmpty())
                sendImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


        }
    }
}
