/*
 * Uploads one stored form result, and then its images, as a background task. doInBackground first
 * calls isOnline, which also logs the network state. sendForm then loads the result for
 * formRespId, stamps it with the app version, device id and device info, and posts it
 * synchronously. If the server accepts it, the result is marked sent and sendImage is run for each
 * stored image of that result. sendImage resizes each image and queues an asynchronous multipart
 * upload; the record and the file are deleted when the server accepts that upload. The constructor
 * runs init, which builds the gson and postInterfaces fields that every later call needs.
 */
package com.zenvotor.e_dataform.reports.manual;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.dto.resultsdto.Device;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.PostInterfaces;
import com.zenvotor.e_dataform.service.SyncService;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.ImageUtils;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

/**
 * Runs sendForm off the UI thread and hands the outcome to a StatusListener on the UI thread.
 */
public class ManualSync extends AsyncTask<Void, Void, BasicResponse> {

    private static final String Tag = "ManualSync";
    /**
     * Receives the final BasicResponse in onPostExecute.
     */
    StatusListener statusListener;
    /**
     * Created by init and passed into the HTTP client; it is stored here only as a side effect of
     * that call.
     */
    ChuckerInterceptor chuckerInterceptor;
    PrefClass prefClass;
    Gson gson;
    MyAppClass myAppClass;
    /**
     * Id of the form result to send; sendForm uses it to look up a result that is ready to send.
     */
    UUID formRespId;
    PostInterfaces postInterfaces;

    public ManualSync(MyAppClass myAppClass, UUID formId, StatusListener statusListener) {
        this.myAppClass = myAppClass;
        this.formRespId = formId;
        this.prefClass = new PrefClass(this.myAppClass);
        this.statusListener = statusListener;
        init();
    }

    /**
     * Must finish before any send, because it builds gson and postInterfaces.
     */
    void init() {
        // The registered adapters take precedence over setDateFormat, so Dates are written and
        // read as yyyy-MM-dd HH:mm:ss in the default locale; serializeNulls keeps null fields in
        // the JSON.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public JsonElement serialize(Date src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(df.format(src));
            }
        }).registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public Date deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return df.parse(json.getAsString());
                } catch (ParseException e) {

                }
                // A date string that does not parse gives null instead of failing the whole
                // response.
                return null;
            }
        }).serializeNulls().create();

        // The base URL comes from the stored phone config, and the client is built with the stored
        // user name, so both must be set before this task is created.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefClass.getPhonConfig().getURL())

                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), chuckerInterceptor = Chuckerhelper.makeChucker(myAppClass)))
                .build();

        this.postInterfaces = retrofit.create(PostInterfaces.class);
    }


    @Override
    protected BasicResponse doInBackground(Void... voids) {
        // Status and Info are filled from two checks: no network gives false, and after that the
        // result of sendForm decides.
        BasicResponse basicResponse = new BasicResponse();
        if (!isOnline(true)) {
            basicResponse.Status = false;
            basicResponse.Info = "No active internet connection found";
            return basicResponse;
        }

        if (sendForm()) {
            basicResponse.Status = true;
            basicResponse.Info = "Form result sent.";
        } else {
            basicResponse.Status = false;
            basicResponse.Info = "Sending failed.";
            return basicResponse;
        }
        return basicResponse;
    }

    @Override
    protected void onPostExecute(BasicResponse basicResponse) {
        // Runs on the UI thread once doInBackground has returned.
        statusListener.sent(basicResponse);
    }


    /**
     * Check if you have internet
     */
    public boolean isOnline(boolean log) {
        // Connected, or connecting, counts as online; a null active network counts as offline.
        boolean status;
        ConnectivityManager cm = (ConnectivityManager) myAppClass.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        status = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // Logging writes to three places: the log table, the SD card and a prune of old log rows.
        // Each step has its own try, so a failure in one does not skip the others.
        if (log) {
            String strLog = "";
            // When activeNetwork is null, the first call throws a NullPointerException, which is
            // caught here and logged as "No internet Connection".
            try {
                strLog = activeNetwork.getTypeName() + "&nbsp;&nbsp;" + activeNetwork.getSubtypeName() + "<br>" + activeNetwork.getExtraInfo() + "<br>" +

                        activeNetwork.getDetailedState().toString();
            } catch (Exception e) {
                e.printStackTrace();
                strLog = "No internet Connection";
            }

            try {
                Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils()).save(new LogDto(UUID.randomUUID(), strLog
                        , new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SyncService.saveToSDCard("online Log", strLog);


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Prunes stored log entries with deleteDaysOld(1) on every logged check.
                Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils()).deleteDaysOld(1);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return status;
    }

    /**
     * @return boolean
     * Sending form
     */
    private boolean sendForm() {
        // Stays false unless the form post succeeds and sendImage reports true.
        boolean formSent = false;

        FormResult formResult = null;


        try {
            IFormResultsRepo formRepo = Repositoryregistry.getRepository(IFormResultsRepo.class, myAppClass.getDatabaseUtils());
            // If the lookup throws or finds nothing, formResult stays null and the method returns
            // false without any network call.
            formResult = formRepo.getReadyToSend(formRespId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(Tag, "sendForm formResult == null: " + (formResult == null));
        if (formResult == null) {
            return false;
        }

        // This same version string also goes into the log entry and into every image upload.
        formResult.setAppVersion("And-3.0.9.1");
        formResult.setDeviceId(getIMEI());
        try {
            // Device info is optional here: if building it fails, the form is still posted without
            // it.
            formResult.setDevice(getDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(Tag, "sendFormg son: " + formResult.toString());
        final Call<BasicResponse> call = postInterfaces.sendForm(prefClass.getUserDetails().getUserName(), formResult);

        try {
            // execute blocks, which is allowed because this runs on the background thread. For a
            // response without a body, resp is null, resp.toString throws, and the outer catch
            // leaves formSent false.
            BasicResponse resp = call.execute().body();
            ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());

            logRepo.save(new LogDto(UUID.randomUUID(), "To: " + prefClass.getPhonConfig().getURL() + "<br> Version: And-3.0.9.1<br> Resp: " + resp.toString(),
                    new Date()));

            try {
                SyncService.saveToSDCard("Server Response", "To: " + prefClass.getPhonConfig().getURL() + "\n Resp: " + resp.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is marked sent before any image is uploaded, so a later image failure
            // does not put the form back in the send queue.
            if (resp.Status) {
                try {
                    IFormResultsRepo formRepo = Repositoryregistry.getRepository(IFormResultsRepo.class, myAppClass.getDatabaseUtils());
                    formRepo.setIsSent(formResult.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // sendImage returns false only when the image list is null, which happens when the
                // query throws. An empty list gives true.
                formSent = sendImage(getByImageResult(formResult.getId()));

                // On that false, the task waits 5 seconds and queries and sends the images once
                // more.
                if (!formSent) {
                    try {
                        Log.d(Tag, "sendImage");
                        Thread.sleep(5000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    formSent = sendImage(getByImageResult(formResult.getId()));
                }


            } else {
                formSent = false;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(Tag, "sendImage: " + formSent);
        return formSent;
    }


    /**
     * @return boolean
     * Sending images
     */

    private boolean sendImage(List<ImagePath> imagePaths) {
        // The true it returns means only that each upload was queued; the real outcomes arrive
        // later in the callbacks.
        Log.d(Tag, "sendImage");
        if (imagePaths == null) return false;

        Log.d(Tag, "sendImage.size: " + imagePaths.size());
        for (final ImagePath imagePath : imagePaths) {
            final String path;
            // The file is shrunk and overwritten in place before its upload is built.
            resize(imagePath.getImagePath());
            try {
                // Reads and logs selected EXIF tags. Errors are caught so that a file with
                // unreadable metadata is still uploaded.
                getImageMetaDate(imagePath.getImagePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Image paths are stored relative to FileUtils.getRelativeFolderPath(); the same full
            // path is used later to delete the file.
            path = FileUtils.getRelativeFolderPath() + "/" + imagePath.getImagePath();

            // Holds this background thread in a loop with no delay until a network is reported.
            // Passing false skips the logging writes on each check.
            while (!isOnline(false)) {
                Log.d(Tag, "trying to connect");
            }

            String device;
            try {
                // Device info is sent as a JSON string field. If it cannot be built, the literal
                // "Not set" is sent.
                device = gson.toJson(getDeviceInfo());
            } catch (Exception e) {
                e.printStackTrace();
                device = "Not set";
            }

            Map<String, RequestBody> map = new HashMap<>();
            // The ImagePath id is sent as ItemId; the callback deletes the record with this same
            // id.
            map.put("ItemId", RequestBody.create(MultipartBody.FORM, imagePath.getId().toString()));
            map.put("Version", RequestBody.create(MultipartBody.FORM, "And-3.0.9.1"));
            map.put("Device", RequestBody.create(MultipartBody.FORM, device));

            final File file = new File(path);
            Headers.Builder builder = new Headers.Builder();
            builder.add("Content-Decomposition", "attachment;filename=" + file.getName());
            builder.add("Version", "attachment;version=And-3.0.9.1");

            final RequestBody filePart = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), filePart);

            final Call<BasicResponse> call = postInterfaces.upLaod(prefClass.getUserDetails().getUserName(), map, multipartBody);
            // Each upload is queued at once, so the loop does not wait for earlier images. On
            // Android, Retrofit runs these callbacks on the main thread.
            call.enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {

                    // A response without a body makes resp null; the NullPointerException is
                    // caught and the record and file are kept.
                    BasicResponse resp = response.body();
                    try {
                        Log.d(Tag, "sendImage onResponse: " + resp.toString());
                        // Only an accepted upload removes the database row and then the local
                        // file. A failed or rejected upload leaves both, so the image can be sent
                        // again.
                        if (resp.Status) {
                            IImagePathRepo repository = Repositoryregistry.
                                    getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
                            repository.deleteById(imagePath.getId());
                            boolean deleted = deletePicFile(path);
                            if (deleted)
                                Log.d(Tag, "deletePicFile : " + path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return true;
    }

    private String getIMEI() {

        // Returns the Settings.Secure ANDROID_ID value, which sendForm stores as the form's device
        // id.
        return Settings.Secure.getString(myAppClass.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * @param resultId id to query by
     * @return List<ImagePath>
     */
    private List<ImagePath> getByImageResult(UUID resultId) {
        Log.d(Tag, "getByImageResult resultId: " + resultId);
        IImagePathRepo iImagePathRepo = Repositoryregistry.
                getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());

        // Stays null when the repository throws; sendImage then returns false, which triggers the
        // single retry in sendForm.
        List<ImagePath> imagePaths = null;
        try {
            imagePaths = iImagePathRepo.getByResultId(resultId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePaths;
    }


    /**
     * @param path file path
     * Resize image
     */
    void resize(String path) {
        Log.d(Tag, "Resize path: " + path);


        // Writes back over the same file, so the original full-size image is not kept.
        File file = new File(FileUtils.getRelativeFolderPath() + "/" + path);
        try {
            Log.d(Tag, "Resize getAbsolutePath: " + file.getAbsolutePath());
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getRelativeFolderPath() + "/" + path);

            Log.d(Tag, "bitmap == null: " + (bitmap == null));
            if (bitmap != null) {
                int inWidth = bitmap.getWidth();
                int inHeight = bitmap.getHeight();
                Log.d(Tag, "Resize inWidth: " + inWidth + " inHeight: " + inHeight);

                int outWidth;
                int outHeight;

                // The longer side is scaled to 1000 and the aspect ratio is kept. For example,
                // 4000x3000 gives 1000x(3000*1000/4000)=1000x750, and 3000x4000 gives 750x1000. A
                // square image takes the else branch and becomes 1000x1000.
                if (inWidth > inHeight) {
                    outWidth = 1000;
                    outHeight = (inHeight * 1000) / inWidth;
                } else {
                    outHeight = 1000;
                    outWidth = (inWidth * 1000) / inHeight;
                }

                Log.d(Tag, "Resize outWidth: " + outWidth + " outHeight: " + outHeight);

                // The EXIF data is read before the file is overwritten, because Bitmap.compress
                // writes no EXIF data and the orientation would otherwise be lost.
                ExifInterface exif = new ExifInterface(FileUtils.getRelativeFolderPath() + "/" + path);

                // Passing false scales without bilinear filtering. Images smaller than 1000 on the
                // long side are enlarged.
                Bitmap bmpsmall = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    // The file is rewritten as JPEG at quality 100, whatever its original format
                    // was.
                    bmpsmall.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bitmap.recycle();

                // Apply the EXIF orientation to the resized image
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // For a rotated orientation, the scaled bitmap is turned by the matching angle and
                // the file is written a second time.
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    int degrees = ImageUtils.exifToDegrees(orientation);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    // When the rotation is 90 or 270 degrees, the result has width and height
                    // swapped compared with outWidth and outHeight.
                    Bitmap rotated = Bitmap.createBitmap(bmpsmall, 0, 0, outWidth, outHeight, matrix, false);
                    bmpsmall.recycle();

                    FileOutputStream fOut2 = new FileOutputStream(file);
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, fOut2);
                    fOut2.close();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * @param path file to delete
     * @return boolean
     */
    private boolean deletePicFile(String path) {
        File file = new File(path);
        // Returns false if the file was not there or could not be removed; the caller only logs a
        // success.
        return file.delete();
    }


    /**
     * @param img img
     * @return String
     * @throws IOException exception
     */

    private String getImageMetaDate(String img) throws IOException {
        ExifInterface exif = new ExifInterface(FileUtils.getRelativeFolderPath() + "/" + img);
        // Each tag becomes a line of the form "Name : value". A tag the image lacks shows as
        // "null", because string concatenation turns a null attribute into that text.
        String sb = "" + getTagString("DateTime", exif) + getTagString("Flash", exif) +
                getTagString("GPSLatitude", exif) +
                getTagString("GPSLatitudeRef", exif) +
                getTagString("GPSLongitude", exif) +
                getTagString("GPSLongitudeRef", exif) +
                getTagString("ImageLength", exif) +
                getTagString("ImageWidth", exif) +
                getTagString("Make", exif) +
                getTagString("Model", exif) +
                getTagString("WhiteBalance", exif);
        Log.d(Tag, sb);
        return sb;
    }



    /**
     * @param tag tag
     * @param exif exif
     * @return string
     */
    private String getTagString(String tag, ExifInterface exif) {
        return (tag + " : " + exif.getAttribute(tag) + "\n");
    }

    /**
     * @return Device
     * Basic device data
     */
    public Device getDeviceInfo() {
        // These are the defaults used if the package lookup fails; the exception is ignored.
        String appVersion = "0.0";
        int versionNumber = 0;
        try {
            PackageInfo pInfo = myAppClass.getPackageManager().getPackageInfo(myAppClass.getPackageName(), 0);
            appVersion = pInfo.versionName;
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Built from the Build constants and the package version. versionCode is passed as a
        // string, and versionName is passed twice.
        return new Device(
                Build.MODEL, Build.BRAND, Build.MANUFACTURER,
                "" + versionNumber, appVersion, appVersion);
    }


    /**
     * Implemented by the caller to receive the result on the UI thread once the form post, and the
     * queuing of its images, has finished.
     */
    public interface StatusListener {
        public void sent(BasicResponse resp);
    }


}
