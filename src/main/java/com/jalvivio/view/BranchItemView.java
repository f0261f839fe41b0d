/*
 * List row that shows a branch's name, its address and the distance to it from a given location.
 * The distance is formatted by DistanceFormat and shown only when the location and both branch
 * coordinates are present.
 */
package com.jalvivio.view;

import android.content.Context;
import android.location.Location;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.response.BranchesResponse;
import com.jalvivio.utils.DistanceFormat;

public class BranchItemView extends RelativeLayout {

    TextView branchNameView;

    TextView branchAddressView;

    TextView branchDistanceView;

    DistanceFormat distanceFormat;

    public BranchItemView(Context context) {
        super(context);
    }

    public void bind(BranchesResponse.Branch branch, Location location) {
        branchNameView.setText(branch.getName());
        branchAddressView.setText(branch.getAddress());

        // If any of the three is missing, the distance text is cleared, so no value from an
        // earlier bind remains.
        if (location == null || branch.getLatitude() == null || branch.getLongitude() == null) {
            branchDistanceView.setText(null);
        } else {
            Location branchLatLng = new Location("branch");
            // The coordinates pass through float, which keeps only about seven significant digits,
            // before distanceTo measures the distance in metres.
            branchLatLng.setLatitude(branch.getLatitude().floatValue());
            branchLatLng.setLongitude(branch.getLongitude().floatValue());
            branchDistanceView.setText(distanceFormat.format(location.distanceTo(branchLatLng)));
        }
    }
}
