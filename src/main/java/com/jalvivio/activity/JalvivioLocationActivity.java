package com.jalvivio.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalvivio.aqt.R;
import com.jalvivio.fragment.dialog.GooglePlayServicesErrorDialogFragment_;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Adds a Google API client for location. The location is read only after the client connects and
 * the permission check passes.
 */
public abstract class JalvivioLocationActivity extends JalvivioActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /* Request code to use when launching the resolution activity */
    private static final int REQUEST_RESOLVE_ERROR = 1;

    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Null until update() runs, and it can stay null when no last location is known.
     */
    private Location mLocation;

    /* A flag indicating that a PendingIntent is in progress and prevents
         * us from starting further intents.
         */
    boolean resolvingError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the dispatcher, which handles the location permission
        // callbacks.
        JalvivioLocationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onStop() {
        disconnect();
        super.onStop();
    }

    /*
 * LOCATION
 */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared whatever the outcome, but the client reconnects only when the
        // resolution succeeded.
        if (REQUEST_RESOLVE_ERROR == requestCode) {
            resolvingError = false;
            if (RESULT_OK == resultCode) {
                connect();
            }
        }
    }

    /* Connected to Google Play services */
    @Override
    public void onConnected(Bundle bundle) {
        // The permission check runs again on every connection, including reconnects.
        JalvivioLocationActivityPermissionsDispatcher.onLocationPermissionGrantedWithCheck(JalvivioLocationActivity.this);
    }

    /* Disconnected from Google Play services */
    @Override
    public void onConnectionSuspended(int cause) {
        // Trying to reconnect
        connect();
    }

    /* Failed to connect to Google Play services */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // While a resolution or error dialog is pending, further failures are ignored and not
        // logged, so only one can be open at a time.
        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    Crashlytics.getInstance().core.logException(e);
                    // There was an error with the resolution intent. Try again.
                    connect();
                }
            } else {
                // Stays set until onDialogDismissed clears it.
                resolvingError = true;
                GooglePlayServicesErrorDialogFragment_.builder().errorCode(result.getErrorCode()).build().show(getFragmentManager(), null);
            }
            Crashlytics.getInstance().core.log(Log.INFO, "JalvivioLocationActivity", "Location services connection failed with code " + result.getErrorCode());
        }
    }

    /* Called when the error dialog is dismissed. */
    public void onDialogDismissed() {
        resolvingError = false;
    }

    public Location getLocation() {
        return mLocation;
    }

    //----------------------------------------------------------------------------

    protected void onLocationPermissionGranted() {
        update();
    }

    protected void onLocationPermissionDenied() {
        Toast.makeText(this, getApiText(R.string.general_error_location_not_found), Toast.LENGTH_SHORT).show();
    }


    /*
     * GOOGLE API CLIENT
     */

    /**
     * Update private location field.
     */
    protected void update() {
        // Needs a connected client; the result can be null when no location is known.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    protected void connect() {
        // Make sure the app is not already connected or attempting to connect
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    protected void disconnect() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
