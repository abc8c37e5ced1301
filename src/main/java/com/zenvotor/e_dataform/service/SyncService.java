/*
 * Runs as a started Android service whose onCreate builds a Gson instance and a Retrofit client,
 * then starts one endless background thread that uploads locally stored data. On each pass
 * sendForm pushes unsent start-day and end-day records, then takes one ready form result and posts
 * it synchronously. On success it marks the result sent and uploads that result's images, which
 * are resized in place and sent asynchronously as multipart requests. When no form is ready,
 * pending images from the unsent list are uploaded instead. Connectivity details and server
 * responses go to the log repository and to dated text files on external storage.
 */
package com.zenvotor.e_dataform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.resultsdto.Device;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.EndDayRepo;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.StartDayRepo;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.PostInterfaces;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class SyncService extends Service {
    private static final String Tag = "SyncService";
    /**
     * Pause in seconds that sendForm uses when nothing is ready or the device is offline; the
     * worker loop's own pauses are a separate fixed 60 seconds.
     */
    public static final int SECONDS_TO_SLEEP = 10;
    /**
     * The fields below are assigned in onCreate before the worker thread starts, and the thread
     * reads them without further setup.
     */
    MyAppClass myAppClass;
    PostInterfaces postInterfaces;
    Gson gson;
    PrefClass prefClass;


    /**
     * START_STICKY asks the system to recreate the service after it is killed; the upload work is
     * started from onCreate, not here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Tag, "SyncService started run=> ");
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        // PrefClass must exist before the Retrofit builder below, which reads the base URL and
        // user name from it.
        prefClass = new PrefClass(this);
        Log.d(Tag, "onCreate");
        super.onCreate();
        myAppClass = (MyAppClass) getApplication();
        // Dates are written and read as "yyyy-MM-dd HH:mm:ss" text by the two adapters registered
        // here. serializeNulls keeps null fields in outgoing JSON.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(df.format(src));
            }
        }).registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                // A date string that does not match the pattern becomes null instead of failing
                // the whole response parse.
                try {
                    return df.parse(json.getAsString());
                } catch (ParseException e) {
                    return null;
                }
            }
        }).serializeNulls().create();
        // The base URL and the user name given to the HTTP client are read once, so later
        // preference changes take effect only when the service is created again.
        postInterfaces =
                new Retrofit.Builder()
                        .baseUrl(prefClass.getPhonConfig().getURL())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), Chuckerhelper.makeChucker(SyncService.this)))
                        .build()
                        .create(PostInterfaces.class);

        // Started last because the thread immediately uses gson and postInterfaces, which must
        // already be assigned.
        runThread();
    }


    /**
     * Creates the worker that loops forever. Offline means a 60 second sleep; a false result from
     * sendForm also means a 60 second sleep; a true result loops again at once.
     */
    private void runThread() {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    if (!isOnline(false)) {
                        Log.d(Tag, "no connection");
                        try {
                            Thread.sleep(60000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!sendForm()) {
                        try {
                            Thread.sleep(60000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        if (!thread.isAlive()) {
            Log.d(Tag, "start thread");
            thread.start();
        }

    }


    /**
     * Looks up the images stored for one form result. A repository failure yields null, which
     * sendImage treats as nothing to send.
     */
    private List<ImagePath> getByImageResult(UUID resultId) {
        Log.d(Tag, "getByImageResult resultId: " + resultId);
        IImagePathRepo iImagePathRepo = Repositoryregistry
                .getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
        try {
            return iImagePathRepo.getByResultId(resultId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Removes the local image file and reports whether the file system deleted it.
     */
    private boolean deletePicFile(String uri) {
        File fdelete = new File(uri);
        return (fdelete.delete());
    }

    /**
     * Returns the image rows the repository reports as unsent, or null if the lookup throws.
     */
    private List<ImagePath> getUnsentImage() {
        IImagePathRepo iImagePathRepo = Repositoryregistry
                .getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
        try {
            return iImagePathRepo.getUnsentImages();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Produces a Base64 JPEG of the image, shrunk with a 400 by 400 bound, rotated by its EXIF
     * orientation and compressed at quality 70. Returns an empty string if reading or compressing
     * fails.
     */
    private String decodeImage(String path) {
        String encodedImage = "";
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = ImageUtils.exifToDegrees(orientation);
            // An orientation of ORIENTATION_NORMAL forces rotation to zero whatever exifToDegrees
            // returned.
            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                rotationAngle = 0;
            }
            Bitmap bitmap = ImageUtils.ShrinkBitmap(path, 400, 400, rotationAngle);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)) {
                Log.d(Tag, "Image to ByteArrayOutPutStream Done");
                encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                Log.d(Tag, "encodedImage: " + encodedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With saveLog
     * set it also records the network details in three places before answering.
     */
    public boolean isOnline(boolean saveLog) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (saveLog) {
            String detail = "No internet Connection";
            // With no active network, netInfo is null and the dereference throws, so detail keeps
            // the "No internet Connection" text.
            try {
                detail = netInfo.getTypeName() + "&nbsp;&nbsp;" + netInfo.getSubtypeName() + "<br>"
                        + netInfo.getExtraInfo() + "<br>" + netInfo.getDetailedState().toString();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());
                logRepo.save(new LogDto(UUID.randomUUID(), detail, new Date()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                saveToSDCard("online Log", detail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each logging pass prunes log rows older than one day, so the log repository does not
            // grow without bound.
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());
                logRepo.deleteDaysOld(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A null netInfo counts as offline.
        return !(netInfo == null || !netInfo.isConnectedOrConnecting());

    }

    /**
     * Appends a title line and the detail text to two files in a per-day folder named by ToDay
     * under "FormData" on external storage. Folders and files are created on first use.
     */
    public static void saveToSDCard(String title, String logText) throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "FormData");
        if (!root.exists()) {
            root.mkdirs();
        }
        // When the figure from getFreeSpace drops below 40, the entry chosen by toFileDelete is
        // handed on for removal before today's files are written.
        float freeSpace = getFreeSpace();
        if (freeSpace < 40) {
            toFileDelete(root);
        }
        File toDayFolder = new File(root, ToDay(new Date()));
        if (!toDayFolder.exists()) {
            toDayFolder.mkdir();
        }
        String logLine = title + title + " : free Space : " + freeSpace + "%";
        File logFile = new File(toDayFolder, "Log_" + ToDay(new Date()) + ".txt");
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        FileWriter writer = new FileWriter(logFile, true);
        writer.append(logLine);
        writer.flush();
        writer.close();
        File typeFile = new File(toDayFolder, "type_" + ToDay(new Date()) + ".txt");
        if (!typeFile.exists()) {
            typeFile.createNewFile();
        }
        FileWriter typeWriter = new FileWriter(typeFile, true);
        typeWriter.append(logText);
        typeWriter.flush();
        typeWriter.close();

    }

    /**
     * Reads block counts of external storage and converts both the available and the total size to
     * whole megabytes.
     */
    private static float getFreeSpace() {
        long freeSpace = 0;
        long allSpace = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / (1024 * 1024);
            allSpace = (long) stat.getBlockSize() * (long) stat.getBlockCount() / (1024 * 1024);

        } catch (Exception e) {
            e.printStackTrace();
            freeSpace = 100;
            allSpace = 100;
        }
        // A size under one megabyte gets the same fallback, so the divisor is never zero.
        if (freeSpace < 1 || allSpace < 1) {
            freeSpace = 100;
            allSpace = 100;

        }

        return (float) (allSpace / freeSpace * 100);
    }

    /**
     * Formats the date as year-month-day with zero padding. Calendar months start at zero, hence
     * the +1: month index 2 and day 5 give "-03-05" after the year.
     */
    private static String ToDay(Date today) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuilder newDate = new StringBuilder().append(year).append("-");

        newDate.append(month < 10 ? "0" : "").append(month).append("-").
                append(day < 10 ? "0" : "").append(day);

        return newDate.toString();
    }

    /**
     * Scans the directory entries and keeps the one with the latest lastModified time, then passes
     * it to deleteFolder.
     */
    private static void toFileDelete(File parentDir) {
        if (parentDir.isDirectory()) {
            File oldFile = null;
            for (File f : parentDir.listFiles()) {
                if (oldFile == null) {
                    oldFile = f;
                } else {
                    if (f.lastModified() > oldFile.lastModified()) {
                        oldFile = f;
                    }
                }
            }
            deleteFolder(oldFile);

        }


    }

    private static void deleteFolder(File root) {

        if (root.exists()) {
            Runtime rt = Runtime.getRuntime();
            String p = root.getPath();

        }
    }

    /**
     * Builds one text block of selected EXIF tags from the image in the app's relative folder, one
     * "tag : value" line per tag. The block is only logged.
     */
    private String getImageMetaDate(String fileName) throws IOException {
        ExifInterface exifInterface = new ExifInterface(FileUtils.getRelativeFolderPath() + "/" + fileName);
        String meta = getTagString("DateTime", exifInterface)
                + getTagString("Flash", exifInterface);
        meta += getTagString("GPSLatitude", exifInterface);
        meta += getTagString("GPSLatitudeRef", exifInterface);
        meta += getTagString("GPSLongitude", exifInterface);
        meta += getTagString("GPSLongitudeRef", exifInterface);
        meta += getTagString("ImageLength", exifInterface);
        meta += getTagString("ImageWidth", exifInterface);
        meta += getTagString("Make", exifInterface);
        meta += getTagString("Model", exifInterface);
        meta += getTagString("Orientation", exifInterface);
        meta += getTagString("WhiteBalance", exifInterface);
        Log.d(Tag, meta);
        return meta;
    }

    /**
     * A tag the file lacks comes back as null from getAttribute and is printed as "null".
     */
    private String getTagString(String tag, ExifInterface exifInterface) {
        return (tag + " : " + exifInterface.getAttribute(tag) + "\n");
    }

    /**
     * Uploads each image in the list; returns false only for a null list and true otherwise,
     * whatever the uploads later report.
     */
    private boolean sendImage(List<ImagePath> toSend) {
        Log.d(Tag, "sendImage");
        if (toSend == null) {
            return false;
        }
        Log.d(Tag, "sendImage.size: " + toSend.size());

        for (ImagePath image : toSend) {
            // Each file is resized and rewritten before it is read for upload, so the server
            // receives the rescaled version.
            resize(image.getImagePath());
            try {
                getImageMetaDate(image.getImagePath());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String filePath = FileUtils.getRelativeFolderPath() + "/" + image.getImagePath();
            // Blocks this worker thread until a network is reported, so the upload below is only
            // queued while online.
            while (!isOnline(false)) {
                Log.d(Tag, "trying to connect");
            }
            String deviceJson = "Not set";
            try {
                deviceJson = gson.toJson(getDeviceInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Multipart text parts carry the image row id, the app version string and the device
            // description as JSON, or "Not set" if that could not be built.
            Map<String, RequestBody> stringBodyMap = new HashMap<>();
            stringBodyMap.put("ItemId", RequestBody.create(MultipartBody.FORM, image.getId().toString()));
            stringBodyMap.put("Version", RequestBody.create(MultipartBody.FORM, "And-3.0.9.1"));
            stringBodyMap.put("Device", RequestBody.create(MultipartBody.FORM, deviceJson));
            File file = new File(filePath);
            new Headers.Builder()
                    .add("Content-Decomposition", "attachment;filename=" + file.getName());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part
                    .createFormData("file", file.getName(), requestBody);


            Call<BasicResponse> upload = postInterfaces.upLaod(prefClass.getUserDetails().getUserName(), stringBodyMap, multipartBody);
            // The upload runs asynchronously, so this loop goes on to the next image without
            // waiting for the reply.
            upload.enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                    // Only a reply whose Status is true removes the database row and then the
                    // local file. A failure or a false status leaves both in place.
                    if (response.body() != null && response.body().Status) {
                        try {
                            IImagePathRepo iImagePathRepo = Repositoryregistry
                                    .getRepository(IImagePathRepo.class, myAppClass.getDatabaseUtils());
                            iImagePathRepo.deleteById(image.getId());
                            if (deletePicFile(filePath)) {
                                Log.d(Tag, "deletePicFile : " + filePath);
                            }

                        } catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {
                }
            });

        }
        return true;
    }

    /**
     * Handles one pass of the worker. Start-day and end-day records go first, then at most one
     * ready form result.
     */
    private boolean sendForm() {
        sendStartDay();
        sendEndDay();
        FormResult toSend = null;
        try {
            IFormResultsRepo iFormResultsRepo = Repositoryregistry
                    .getRepository(IFormResultsRepo.class, myAppClass.getDatabaseUtils());
            toSend = iFormResultsRepo.getReadyToSend();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no ready form, any pending images are uploaded, then the pass waits
        // SECONDS_TO_SLEEP seconds and reports false so the caller also pauses.
        if (toSend == null) {
            sendImage(getUnsentImage());
            try {
                Thread.sleep(SECONDS_TO_SLEEP * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        // This check passes true, so every attempt to send a form also writes connectivity details
        // to the logs.
        if (!isOnline(true)) {
            Log.d(Tag, "no connection");
            try {
                Thread.sleep(SECONDS_TO_SLEEP * 1000);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Before posting, the result is stamped with the app version, the ANDROID_ID from getIMEI
        // and the device description.
        toSend.setAppVersion("And-3.0.9.1");
        toSend.setDeviceId(getIMEI());
        try {
            toSend.setDevice(getDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(Tag, "sendFormg son: " + toSend.toString());
        Call<BasicResponse> call = postInterfaces.sendForm(prefClass.getUserDetails().getUserName(), toSend);
        try {
            // The call runs synchronously on the worker thread. A null body makes the toString
            // below throw, which the outer catch turns into a false return.
            BasicResponse basicResponse = call.execute().body();
            ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, myAppClass.getDatabaseUtils());
            logRepo.save(new LogDto(UUID.randomUUID(), "To: " + prefClass.getPhonConfig().getURL() + "<br> Version: And-3.0.9.1<br> Resp: " + basicResponse.toString(), new Date()));
            try {
                saveToSDCard("Server Response", "To: " + prefClass.getPhonConfig().getURL() + "\n Resp: " + basicResponse.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only a true status marks the result sent and starts its image uploads. Otherwise the
            // result stays unsent and can be picked up again on a later pass.
            if (basicResponse.Status) {
                try {
                    IFormResultsRepo iFormResultsRepo = Repositoryregistry
                            .getRepository(IFormResultsRepo.class, myAppClass.getDatabaseUtils());
                    iFormResultsRepo.setIsSent(toSend.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A second attempt is made only when the first sendImage returned false, which
                // happens when the image lookup gave null. Only this retry branch can return true.
                if (!sendImage(getByImageResult(toSend.getId()))) {
                    try {
                        Log.d(Tag, "sendImage");
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return sendImage(getByImageResult(toSend.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts each unsent start-day record synchronously and saves it as sent when the server
     * answers with a true status. A null body or a false status leaves it unsent. An exception
     * stops the remaining records until the next pass.
     */
    private void sendStartDay() {
        try {

            StartDayRepo repo = new StartDayRepo(myAppClass.getDatabaseUtils());
            List<StartDayDto> all = repo.getUnsent();
            for (StartDayDto dto : all) {
                Call<BasicResponse> call = postInterfaces.startDayActivity(dto);
                BasicResponse serverRes = call.execute().body();
                if (serverRes != null) {
                    if (serverRes.Status) {
                        dto.sent = true;
                        repo.saveUpdate(dto);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as sendStartDay, applied to end-day records and their own endpoint.
     */
    private void sendEndDay() {
        try {
            EndDayRepo repo = new EndDayRepo(myAppClass.getDatabaseUtils());
            List<EndDayDto> all = repo.getUnsent();
            for (EndDayDto dto : all) {
                Call<BasicResponse> call = postInterfaces.endDayActivity(dto);
                BasicResponse serverRes = call.execute().body();
                if (serverRes != null) {
                    if (serverRes.Status) {
                        dto.sent = true;
                        repo.saveUpdate(dto);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string, which sendForm stores as the device id of
     * each result.
     */
    protected String getIMEI() {

        return Settings.Secure.getString(
                this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Returning null means clients cannot bind to this service; it is used only as a started
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Rewrites the image in place as a JPEG at quality 100 whose longer side is 1000 pixels, with
     * the aspect ratio kept by integer division. A 4000 by 3000 image becomes 1000 by 750. A 3000
     * by 4000 one becomes 750 by 1000. Smaller images are enlarged, so 500 by 400 becomes 1000 by
     * 800.
     */
    void resize(String picName) {

        String file = FileUtils.getRelativeFolderPath() + "/" + picName;
        Log.d(Tag, "Resize path: " + file);
        File fileF = new File(file);
        try {
            Log.d(Tag, "Resize getAbsolutePath: " + fileF.getAbsolutePath());
            Bitmap bi = BitmapFactory.decodeFile(file);
            Log.d(Tag, "bitmap == null: " + (bi == null));
            // A file BitmapFactory cannot decode is left untouched.
            if (bi != null) {
                int inWidth = bi.getWidth();
                int inHeight = bi.getHeight();
                Log.d(Tag, "Resize inWidth: " + inWidth + " inHeight: " + inHeight);
                int outWidth;
                int outHeight;
                int MIN_SIDE = 1000;
                // A square image takes the else branch and becomes 1000 by 1000.
                if (inWidth > inHeight) {
                    outWidth = MIN_SIDE;
                    outHeight = (inHeight * MIN_SIDE) / inWidth;

                } else {
                    outHeight = MIN_SIDE;
                    outWidth = (inWidth * MIN_SIDE) / inHeight;
                }
                Log.d(Tag, "Resize outWidth: " + outWidth + " outHeight: " + outHeight);
                // The EXIF data is read before the rewrite below, which writes no EXIF tags.
                ExifInterface exif = new ExifInterface(file);
                Bitmap scaled = Bitmap.createScaledBitmap(bi, outWidth, outHeight, false);
                try {
                    FileOutputStream out = new FileOutputStream(fileF);
                    scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                bi.recycle();
                // The default of 1 equals ORIENTATION_NORMAL, so a file without the tag is not
                // rotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                int rotate = 0;

                // A rotated copy of the scaled bitmap overwrites the file written just above, so
                // the saved pixels carry the orientation themselves.
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    rotate = ImageUtils.exifToDegrees(orientation);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    Bitmap rotatedBitmap =
                            Bitmap.createBitmap(
                                    scaled, 0, 0, outWidth, outHeight, matrix, false);
                    FileOutputStream out = new FileOutputStream(fileF);
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Describes the device by model, brand and manufacturer plus the app's version code and name.
     * If the package lookup fails, the code falls back to 0 and "0.0". The version name fills two
     * constructor arguments.
     */
    public Device getDeviceInfo() {
        String versionName = "0.0";
        int versionCode = 0;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Device(Build.MODEL, Build.BRAND,
                Build.MANUFACTURER,
                versionCode + "",
                versionName, versionName);


    }
}
