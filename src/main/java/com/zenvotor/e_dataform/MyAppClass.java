/*
 * Sets up process-wide services when the application starts: Stetho, FileUtils and a shared
 * ORMLite database helper that other code reaches through getDatabaseUtils, plus one single-thread
 * executor for background work.
 */
package com.zenvotor.e_dataform;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.database.DatabaseUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.facebook.stetho.Stetho;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAppClass extends MultiDexApplication {

    public static final String Tag = "MyAppClass";

    IDatabaseUtils databaseUtils;
    /**
     * A single worker thread, so tasks submitted here run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        Log.d(Tag,"onCreate");
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        FileUtils.init(this);
        databaseUtils = OpenHelperManager.getHelper(this, DatabaseUtils.class);
    }

    @Override
    public void onTerminate() {
        OpenHelperManager.releaseHelper();
        databaseUtils = null;
        super.onTerminate();
    }

    public IDatabaseUtils getDatabaseUtils() {
        // Returns null before onCreate has run and after onTerminate has cleared it.
        return databaseUtils;
    }


}
