/*
 * Subclasses call buildGoogleApiClient to get the LocationManager, then startLocationUpdates or
 * isLocationPermisionActive, and updateValuesFromBundle to restore earlier state. Updates stop in
 * onStop and resume in onStart while mRequestingLocationUpdates is set. Each fix goes through
 * onLocationChanged, which records it in the field and in preferences before passing it to the
 * subclass. The update flag and the last fix survive recreation through the saved-instance bundle.
 */
package com.zenvotor.e_dataform.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

/**
 * Base of the screens that follow the device position. Fixes come from the platform
 * LocationManager (GPS and network providers); each one is kept in mLastLocation and then handed
 * to gotLocation.
 */
public abstract class BaseLocationActivity extends AppCompatActivity implements LocationListener {

    private static final String REQUESTING_KEY = "requesting-location-updates-key";
    private static final String LOCATION_STATE_KEY = "location-key";
    /**
     * Nothing in this class handles the permission answer; after a grant, updates start only when
     * startLocationUpdates runs again.
     */
    private static final int REQUEST_FINE_LOCATION = 12;

    protected PrefClass prefClass;
    protected IDatabaseUtils databaseUtils;
    protected PrefClass.PhoneConfig config;
    protected AlertDialog errorDialog;
    protected Location mLastLocation;
    /**
     * Set by startLocationUpdates and never cleared here, so once updates have started, each
     * onStart resumes them.
     */
    protected boolean mRequestingLocationUpdates;
    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate because fragments restored inside it may already
        // reach prefClass and databaseUtils.
        prefClass = new PrefClass(this);
        databaseUtils = ((MyAppClass) getApplication()).getDatabaseUtils();
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores the update state and the last fix saved by onSaveInstanceState; a fresh start
     * passes null.
     */
    protected void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        // The current value is the default, so a bundle without the key leaves the flag unchanged.
        mRequestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_KEY, mRequestingLocationUpdates);
        if (savedInstanceState.containsKey(LOCATION_STATE_KEY)) {
            mLastLocation = savedInstanceState.getParcelable(LOCATION_STATE_KEY);
            // Replays the restored fix to the subclass without passing it to prefClass again,
            // unlike onLocationChanged.
            gotLocation(mLastLocation);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REQUESTING_KEY, mRequestingLocationUpdates);
        // With no fix, the key is left out, which updateValuesFromBundle reads as no saved
        // location.
        if (mLastLocation != null)
            outState.putParcelable(LOCATION_STATE_KEY, mLastLocation);
        super.onSaveInstanceState(outState);
    }

    protected void buildGoogleApiClient() {
        // Only gets the system service; nothing is requested until startLocationUpdates runs.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for fine location when it is missing; when it is granted, updates start.
     */
    protected boolean isLocationPermisionActive() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
            return true;
        }
        // Returns false while the prompt is still open; the answer arrives later and
        // asynchronously.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
        return false;
    }

    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {
        // If buildGoogleApiClient has not run or the grant is missing, the method returns silently
        // and leaves the flag as it was.
        if (locationManager == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mRequestingLocationUpdates = true;
        // Both providers report to this same listener, so GPS and network fixes interleave and the
        // latest one lands in mLastLocation.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            // The minimum time is 10000 ms and the minimum distance 0 m, so distance moved never
            // holds an update back.
            locationManager.requestLocationUpdates(provider, 10000, 0, this);
            Location last = locationManager.getLastKnownLocation(provider);
            // A cached fix is used only while there is none yet. With both providers on, a cached
            // GPS fix is checked first and stops the network one from being used.
            if (last != null && mLastLocation == null)
                onLocationChanged(last);
        }
    }

    protected void stopLocationUpdates() {
        // removeUpdates drops this listener from every provider at once.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRequestingLocationUpdates)
            startLocationUpdates();
    }

    @Override
    protected void onStop() {
        // Stops before super.onStop so that no fix reaches a stopped screen; the flag stays set,
        // so onStart resumes.
        stopLocationUpdates();
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The field is set first, so gotLocation code that reads mLastLocation already sees the
        // new fix.
        mLastLocation = location;
        prefClass.saveLocation(location);
        gotLocation(location);
    }

    /**
     * Provider changes are ignored: a provider switched on after startLocationUpdates is not
     * registered until updates start again.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Called after mLastLocation has been set to a new fix.
     */
    protected abstract void gotLocation(Location location);

    /**
     * A plain message popup; the home screen shows its own layout instead.
     */
    public AlertDialog showExplanationDialog(String msg, String actionMSG, String negativeMSG, boolean iserror, int req) {
        // The dialog is kept in errorDialog, where subclasses can reach it; its button has no
        // listener, so pressing it only closes the dialog.
        errorDialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(actionMSG, null).show();
        return errorDialog;
    }
}
