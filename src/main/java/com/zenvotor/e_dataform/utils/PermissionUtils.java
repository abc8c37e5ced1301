package com.zenvotor.e_dataform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

/**
 * Remembers which permissions have been asked for, so that a refused permission the system will
 * no longer prompt for ("never ask again") can be told apart from one never asked.
 */
public class PermissionUtils {

    private static final String PREFS = "_PERMISSIONS";

    /**
     * True when the permission was asked before and the system no longer shows its rationale, that
     * is, the user chose never to be asked again.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        boolean prevShouldShowStatus = getRationaleDisplayStatus(activity, permission);
        boolean currShouldShowStatus = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    public static void setShouldShowStatus(Context context, String permission) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(permission, true).apply();
    }

    static boolean getRationaleDisplayStatus(Context context, String permission) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }
}
