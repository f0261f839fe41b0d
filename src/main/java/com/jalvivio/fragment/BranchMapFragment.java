/*
 * Shows branches on a Google map with clustered markers. onCreate sets a fallback location from
 * string resources and a marker bitmap. prepareView requests the map only when Play services are
 * available. Once the map is ready, the permission dispatcher decides whether to enable
 * my-location and build the clusterer. Branch lists and locations are stored in fields and applied
 * once the map and clusterer exist, so their arrival order does not matter. Tapping a marker
 * remembers its branch, and tapping the info window posts a BranchSelectEvent for it.
 */
package com.jalvivio.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.BranchSelectEvent;
import com.jalvivio.response.BranchesResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.nlopez.clusterer.Cluster;
import io.nlopez.clusterer.Clusterer;
import io.nlopez.clusterer.MarkerAnimation;
import io.nlopez.clusterer.OnPaintingClusterListener;
import io.nlopez.clusterer.OnPaintingClusterableMarkerListener;

import java.util.List;

public class BranchMapFragment extends AbstractBranchFragment implements OnMapReadyCallback {

    SupportMapFragment mapFragment;

    /**
     * Null until onMapReady. The granted path dereferences it unchecked, which holds because the
     * dispatcher is first invoked from onMapReady.
     */
    private GoogleMap mMap;
    private Location mLocation;

    Clusterer<BranchesResponse.Branch> clusterer;
    /**
     * Keeps the last list received so the markers can be drawn when the clusterer is created
     * later.
     */
    List<BranchesResponse.Branch> branches;
    /**
     * Set by marker clicks and read by the info window listener; it keeps the last clicked branch.
     */
    BranchesResponse.Branch selectedBranch = null;
    Bitmap marker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fallback location until a real one is known
        mLocation = new Location("default");
        // Float.valueOf parses the resource text, so a non-numeric value throws
        // NumberFormatException here.
        mLocation.setLatitude(Float.valueOf(getActivity().getString(R.string.google_maps_latitude)));
        mLocation.setLongitude(Float.valueOf(getActivity().getString(R.string.google_maps_longitude)));

        marker = BitmapFactory
                .decodeResource(getResources(), com.jalvivio.R.drawable.ic_communication_location_on);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher turn request code 1 into the granted or denied callback.
        AbstractBranchFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCHES_LIST_MAP)
                .addParams(new TrackParams.ScreenSubname("TODO"));
    }

    public void prepareView() {
        // Without Play services the map is never requested, so onMapReady and everything after it
        // never run.
        if (checkPlayServices()) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void update(Location location) {
        // Stored even before the map is ready, so the granted path can center on it later.
        mLocation = location;
        bind(location);
    }

    @Override
    protected void update(List<BranchesResponse.Branch> branches) {
        this.branches = branches;
        invalidateMapMarkers();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // Location setup continues in onLocationPermissionGranted, either at once or after the
        // user answers the permission prompt.
        AbstractBranchFragmentPermissionsDispatcher.onLocationPermissionGrantedWithCheck(this);
    }

    // permission granted - show current location ability
    @Override
    public void onLocationPermissionGranted() {
        super.onLocationPermissionGranted();

        // Needs the location permission, which is why this code runs only from the dispatcher's
        // granted path.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (selectedBranch != null) {
                    jalvivioBus.post(new BranchSelectEvent(selectedBranch));
                }
            }
        });

        // A new clusterer, with new listeners, replaces the field each time permission is granted.
        clusterer = new Clusterer<>(getActivity(), mMap);
        clusterer.setAnimationEnabled(true);
        clusterer.setMarkerAnimation(new MarkerAnimation() {
            @Override
            public void animateMarker(Marker marker, float alpha) {
                marker.setAlpha(alpha);
            }
        });
        clusterer.setClustererListener(new Clusterer.ClustererClickListener<BranchesResponse.Branch>() {
            @Override
            public void markerClicked(BranchesResponse.Branch branch) {
                selectedBranch = branch;
            }

            @Override
            public void clusterClicked(Cluster cluster) {

            }
        });
        clusterer.setOnPaintingMarkerListener(new OnPaintingClusterableMarkerListener<BranchesResponse.Branch>() {
            @Override
            public void onMarkerCreated(Marker marker, BranchesResponse.Branch cluster) {

            }

            @Override
            public MarkerOptions onCreateMarkerOptions(BranchesResponse.Branch branch) {
                // Decodes the drawable again for every branch and overwrites the marker field each
                // time.
                marker = BitmapFactory.decodeResource(getResources(), com.jalvivio.R.drawable.ic_communication_location_on);
                return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(marker)).position(branch.getPosition())
                        .title(branch.getName()).snippet(branch.getAddress());
            }
        });
        clusterer.setOnPaintingClusterListener(new OnPaintingClusterListener() {
            @Override
            public void onMarkerCreated(Marker marker, Cluster cluster) {

            }

            @Override
            public MarkerOptions onCreateClusterMarkerOptions(Cluster cluster) {
                // The cluster icon sits at the cluster centre and is labelled with the cluster's
                // weight.
                return new MarkerOptions().position(cluster.getCenter())
                        .icon(BitmapDescriptorFactory.fromBitmap(getClusteredLabel(cluster.getWeight())));
            }
        });

        // Applies any location and branches that arrived before the map and clusterer were ready.
        bind(mLocation);
        invalidateMapMarkers();
    }

    // permission denied - no problems
    @Override
    protected void onLocationPermissionDenied() {
        // Removes map listeners and content before the base class shows its toast.
        clear();
        super.onLocationPermissionDenied();
    }

    protected void bind(Location location) {
        if (mMap != null && location != null) {
            mLocation = location;
            // Uses zoom 12 for the fallback location, whose provider is "default", and 11 for a
            // real location.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(),
                    mLocation.getLongitude()), mLocation.getProvider().equals("default") ? 12 : 11));
        }
    }

    protected void invalidateMapMarkers() {
        // The clusterer exists only once the location permission is granted.
        if (mMap != null && clusterer != null && branches != null) {
            // Clearing first makes each new list replace the markers instead of adding to them.
            clusterer.clear();
            clusterer.addAll(branches);

            // Centers on the host activity's location, not mLocation, and does not move the camera
            // when the host has none.
            Location current = getCurrentLocation();
            if (current != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(current.getLatitude(), current.getLongitude()),
                        current.getProvider().equals("default") ? 12 : 11));
            }
        }
    }

    private void clear() {
        if (mMap != null) {
            mMap.setOnInfoWindowClickListener(null);
            mMap.setOnCameraChangeListener(null);
            mMap.setOnMyLocationChangeListener(null);
            mMap.clear();
        }
    }

    private Bitmap getClusteredLabel(Integer integer) {

        // manage the density of the screen
        float mDensity = getResources().getDisplayMetrics().density;
        // Converts 48 dp to pixels. For example, density 2.0 gives a 96 px square.
        int mDimension = Math.round(48 * mDensity);

        // create an empty bitmap for the clusterer
        Bitmap icon = Bitmap.createBitmap(mDimension, mDimension, Bitmap.Config.ARGB_8888);

        // create a canvas for the given icon
        Canvas canvas = new Canvas(icon);

        // paint object for the style
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x44F44336);

        // draw a circle on the canvas
        canvas.drawCircle(mDimension / 2f, mDimension / 2f, mDimension / 2f, paint);

        paint.setColor(0xFFF44336);
        // draw a slightly smaller opaque circle to create a border
        final float percentage = 0.4f;
        // Draws an opaque circle with radius 0.4 of the size, for example 38.4 px for 96 px,
        // leaving a translucent ring around it.
        canvas.drawCircle(mDimension / 2f, mDimension / 2f, mDimension * percentage, paint);

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);
        final int fontSize = 14;
        paint.setTextSize(fontSize * mDensity);
        // Shifts the baseline down by a third of the text size to roughly center the digits. For
        // example, at density 2.0 the text size is 28 and the baseline is 48 + 9.33.
        canvas.drawText(String.valueOf(integer.toString()), mDimension / 2, (mDimension / 2) + (paint.getTextSize() / 3), paint);
        return icon;
    }
}
