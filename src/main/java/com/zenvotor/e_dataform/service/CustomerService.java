/*
 * Runs as a started Android service that builds an HTTP client when created, then pulls the user's
 * customer list from the server into the local database on a background thread. Gson, Retrofit and
 * the database handle are all set up in onCreate before the fetch thread starts, and the thread
 * reads them. The thread repeats until the local customer count equals the size of the server's
 * list. It then sets a stored flag, so later runs of the service skip the fetch. isOnline reports
 * connectivity and can also record the network details as a log entry.
 */
package com.zenvotor.e_dataform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.httpobjects.TransferObject;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.RestInterface;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomerService extends Service {

    private static final String Tag = "CustomerService";

    public static final int SECONDS_TO_SLEEP = 10;

    protected IDatabaseUtils databaseUtils;


    PrefClass prefClass;
    Gson gson;
    private RestInterface restInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(Tag, "CustomerService started run=> ");

        // START_STICKY lets the system recreate the service after it is killed; the fetch starts
        // from onCreate, not here, so it reruns only when the service is created again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {

        prefClass = new PrefClass(this);
        // The two Date adapters registered below take precedence over the setDateFormat pattern,
        // so dates are written and read as "yyyy-MM-dd HH:mm:ss" in the device locale.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        return new JsonPrimitive(df.format(src));
                    }
                })
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        try {
                            return df.parse(json.getAsString());
                        } catch (ParseException e) {
                            // Unparseable dates become null instead of failing deserialization.
                            return null;
                        }
                    }
                })
                .serializeNulls()
                .create();
        // Both the base URL and the client's user name are read from stored preferences without
        // checks, so phone config and user details must be saved before this service is created.
        restInterface = new Retrofit.Builder().baseUrl(prefClass.getPhonConfig().getURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(HttpUtils.provideHttpClient(prefClass.getUserDetails().getUserName(), Chuckerhelper.makeChucker(this)))
                .build()
                .create(RestInterface.class);

        databaseUtils = ((MyAppClass) getApplication()).getDatabaseUtils();

        // The database handle is assigned first because the fetch thread queries it straight away.
        getCustomer();
    }

    private void getCustomer() {
        Thread t = new Thread(() -> {
            // Re-fetch until the local customer count matches the server's list.
            while (!prefClass.getCustomerDone()) {
                try {
                    // count(Code) skips rows whose Code is NULL, so only coded customers are
                    // compared with the server list.
                    String query = "Select count(Code) FROM CustomerV2DTO";
                    int dbCount = getValue(databaseUtils.executeQuery(query));
                    try {
                        Call<TransferObject<CustomerV2DTO>> call = restInterface.getCustomersV2(prefClass.getUserDetails().getUserName(), prefClass.getUserDetails().getClientId(), prefClass.getUserDetails().getLocationId());
                        // execute() is a blocking call, which is why the loop runs on its own
                        // thread rather than the main one.
                        TransferObject<CustomerV2DTO> response = call.execute().body();
                        if (response != null && response.isStatus()) {
                            // If 40 rows exist locally and the server returns 42, all 42 are saved
                            // and the loop runs again. On the next pass 42 equals 42, so the flag
                            // is set and the loop ends. A null or failed response just repeats the
                            // loop.
                            if (dbCount != response.getData().size()) {
                                new CustomerRepo(databaseUtils, prefClass).save(response.getData());
                            } else {
                                prefClass.setCustomerDone(true);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        });
        if (!t.isAlive()) {
            Log.d(Tag, "start thread");
            t.start();
        }
    }

    /**
     * Reads the first column of the first row, returning 0 when the cursor is null or has no rows.
     */
    private int getValue(Cursor cursor) {
        int value = 0;
        if (cursor != null && cursor.moveToFirst()) {
            value = cursor.getInt(0);
            Log.d("BarChart", "getValue: " + cursor.getCount() + " Value: " + value);
        }
        return value;
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network. When doLog is set, each logging step has its own try block, so a
     * failure in one step does not stop the next.
     */
    public boolean isOnline(boolean doLog) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (doLog) {
            String info = "No internet Connection";
            try {
                StringBuilder summary = new StringBuilder();
                // If there is no active network, netInfo is null, the call fails and is caught,
                // and the default "No internet Connection" text is logged instead.
                summary.append(netInfo.getTypeName()).append("&nbsp;&nbsp;").append(netInfo.getSubtypeName()).append("<br>").append(netInfo.getExtraInfo()).append("<br>").append(netInfo.getDetailedState().toString());
                info = summary.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, databaseUtils);
                // Each entry gets a random id and the current time.
                LogDto log = new LogDto(UUID.randomUUID(), info, new Date());
                logRepo.save(log);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //delete logs older than 1 day
            try {
                ILogRepo logRepo = Repositoryregistry.getRepository(ILogRepo.class, databaseUtils);
                logRepo.deleteDaysOld(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }
}
