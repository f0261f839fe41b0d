/*
 * Base for branch screens that forwards bus events to subclasses. Non-null branch lists and
 * locations from BranchesUpdateEvent and LocationUpdateEvent go to the two abstract update
 * overloads. The permission callbacks are hooks: granting does nothing here, and denying shows a
 * translated toast. Helpers check whether Google Play services are available and read the host
 * activity's location.
 */
package com.jalvivio.fragment;

import android.app.Activity;
import android.location.Location;
import android.widget.Toast;

import com.jalvivio.activity.JalvivioLocationActivity;
import com.jalvivio.aqt.R;
import com.jalvivio.event.BranchesUpdateEvent;
import com.jalvivio.event.LocationUpdateEvent;
import com.jalvivio.response.BranchesResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public abstract class AbstractBranchFragment extends JalvivioFragment {

    @Subscribe
    public void onBranchesUpdated(BranchesUpdateEvent event) {
        // Events with a null branch list are dropped, so subclasses never receive null from this
        // path.
        if (event.branches != null) {
            update(event.branches);
        }
    }

    @Subscribe
    public void onLocationUpdated(LocationUpdateEvent event) {
        if (event.location != null) {
            update(event.location);
        }
    }

    protected void onLocationPermissionGranted() {
    }

    protected void onLocationPermissionDenied() {
        Toast.makeText(getActivity(), getApiText(R.string.general_error_location_not_found), Toast.LENGTH_SHORT)
                .show();
    }

    protected abstract void update(List<BranchesResponse.Branch> branches);

    protected abstract void update(Location location);

    protected boolean checkPlayServices() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
    }

    protected Location getCurrentLocation() {
        Activity activity = getActivity();
        // Returns null when the fragment is detached or its host is another activity type, so
        // callers must handle null.
        if (activity != null && activity instanceof JalvivioLocationActivity) {
            return ((JalvivioLocationActivity) activity).getLocation();
        }
        return null;
    }
}
