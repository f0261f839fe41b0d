/*
 * Shows one branch's details (name, address, map pin, contact data, opening hours, features and
 * HTML notes) and lets the user choose it as the order's delivery branch. Fields are filled by the
 * BranchDetailActivity_ subclass, which calls prepareView once the layout is set. prepareView
 * builds each section and requests the map; the marker is placed in onLocationPermissionGranted,
 * which uses the map that onMapReady stored. The MapView gets each lifecycle call forwarded to it
 * by the matching override. select() writes the branch into the shared OrderInfo, sends it through
 * the SpiceManager started in onStart, and on success returns to the cart.
 */
package com.jalvivio.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.OrderInfoRequest;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.service.spice.OrderSpiceService;
import com.jalvivio.storage.Branches;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.DistanceFormat;
import com.jalvivio.utils.HtmlTagHandler;
import com.jalvivio.view.BranchFeatureView;
import com.jalvivio.view.BranchFeatureView_;
import com.jalvivio.view.BranchOpeningHourView;
import com.jalvivio.view.BranchOpeningHourView_;
import com.jalvivio.view.HtmlTextView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class BranchDetailActivity extends JalvivioLocationActivity implements OnMapReadyCallback{

    /**
     * Parcelable branch read from the "branch" extra or from saved state; prepareView, getScreen,
     * select and update all dereference it, so it must be set before the layout is inflated.
     */
    BranchesResponse.Branch branch;

    /**
     * Optional action-bar title, also used as the screen subname for tracking.
     */
    String title;

    /**
     * Shared order state; select() edits its stored response in place.
     */
    OrderInfo orderInfo;

    OrderInfoRequest orderInfoRequest;

    Branches branches;

    DistanceFormat distanceFormat;

    TextView branchAddressView;

    View branchHoursLineView;

    TextView branchDistanceView;

    View branchPhoneLineView;

    LinearLayout branchHoursView;

    View branchFeaturesLineView;

    TextView branchNameView;

    LinearLayout branchFeaturesView;

    HtmlTextView branchNavigationView;

    View branchNavigationLineView;

    TextView branchEmailValueView;

    @Translate(R.string.general_action_choose)
    Button selectBtn;

    TextView branchPhoneValueView;

    View branchEmailLineView;

    HtmlTextView branchInfoView;

    LinearLayout branchEmailView;

    View branchInfoLineView;

    LinearLayout branchPhoneView;

    //google maps
    private GoogleMap mMap;
    /**
     * Last marker added to the map, kept so onLowMemory can draw it again after clearing the map.
     */
    private MarkerOptions mBranchMarkerOptions;
    MapView mapView;
    /**
     * Created in onCreate, started in onStart and asked to stop in onStop; select() executes its
     * request on it.
     */
    private SpiceManager mSpiceManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In BranchDetailActivity_, setContentView triggers view binding and prepareView, so the
        // branch sections are filled before the next lines run.
        setContentView(R.layout.activity_branch_detail);
        mSpiceManager = new SpiceManager(OrderSpiceService.class);
        mapView = (MapView)findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state, and the later lifecycle
        // overrides forward to it the same way.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mSpiceManager.start(this);
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        mSpiceManager.shouldStop();
        super.onStop();
    }

    void onInitUi(){
        // Applies translated texts to fields marked with @Translate, such as selectBtn; called
        // last from onViewChanged, after the views are bound.
        Translations.translateAnnotations(this, this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the select item gets the translated choose label.
        Translations.translateMenu(this, menu, R.id.action_select, R.string.general_action_choose);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mMap stays null if the map was never requested (no coordinates or no Play services) or
        // is not ready yet, hence the check.
        if(mMap != null){
            mMap.clear();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Clearing frees map objects, but the branch marker is re-added from mBranchMarkerOptions
        // so the pin stays visible.
        if(mMap != null){
            mMap.clear();
            if (mBranchMarkerOptions != null) {
                mMap.addMarker(mBranchMarkerOptions);
            }
        }
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public Trackers.Screen getScreen() {
        // Needs branch to be non-null; title may be null, and both go into the screen subname.
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCH_DETAIL).addParams(new TrackParams.ScreenSubname(title, branch.getName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu item and selectBtn both lead to select().
            case R.id.action_select:
                select();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        setupActionBar();

        branchNameView.setText(branch.getName());
        branchAddressView.setText(branch.getAddress());

        // check saved latitude, longitude
        if (branch.getLatitude() != null && branch.getLongitude() != null && checkPlayServices()) {
            // getMapAsync later calls onMapReady on this activity; the map is requested only when
            // both coordinates exist and checkPlayServices passes, otherwise the view is removed
            // from the layout.
            mapView.getMapAsync(this);
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.GONE);
        }

        // Each optional section below shows or hides its divider line and its content together;
        // phone and email are shown whenever they are non-null, even if empty.
        if (branch.getPhone() != null) {
            branchPhoneLineView.setVisibility(View.VISIBLE);
            branchPhoneView.setVisibility(View.VISIBLE);
            branchPhoneValueView.setText(branch.getPhone());
        } else {
            branchPhoneLineView.setVisibility(View.GONE);
            branchPhoneView.setVisibility(View.GONE);
        }

        if (branch.getEmail() != null) {
            branchEmailLineView.setVisibility(View.VISIBLE);
            branchEmailView.setVisibility(View.VISIBLE);
            branchEmailValueView.setText(branch.getEmail());
        } else {
            branchEmailLineView.setVisibility(View.GONE);
            branchEmailView.setVisibility(View.GONE);
        }

        // Cleared first so that calling prepareView again does not duplicate rows.
        branchHoursView.removeAllViewsInLayout();
        if (branch.getOpeningHours() != null && !branch.getOpeningHours().isEmpty()) {
            // One row is added per Day across all OpeningHour entries: entries with 3 and 2 days
            // give 5 rows, and entries with null or empty day lists add none.
            for (BranchesResponse.Branch.OpeningHour openingHour : branch.getOpeningHours()) {
                if (openingHour.getDays() != null && !openingHour.getDays().isEmpty()) {
                    for (BranchesResponse.Branch.OpeningHour.Day day : openingHour.getDays()) {
                        BranchOpeningHourView branchOpeningHourView = BranchOpeningHourView_.build(this);
                        branchOpeningHourView.bind(day);
                        branchHoursView.addView(branchOpeningHourView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            // A non-empty hours list can still yield zero rows when no entry has days, so
            // visibility is decided by the child count.
            if (branchHoursView.getChildCount() > 0) {
                branchHoursLineView.setVisibility(View.VISIBLE);
                branchHoursView.setVisibility(View.VISIBLE);
            } else {
                branchHoursLineView.setVisibility(View.GONE);
                branchHoursView.setVisibility(View.GONE);
            }
        } else {
            branchHoursLineView.setVisibility(View.GONE);
            branchHoursView.setVisibility(View.GONE);
        }

        // Cleared for the same reason; one row is added per feature, showing only its name.
        branchFeaturesView.removeAllViewsInLayout();
        if (branch.getFeatures() != null && !branch.getFeatures().isEmpty()) {
            for (BranchesResponse.Branch.Feature feature : branch.getFeatures()) {
                BranchFeatureView branchFeatureView = BranchFeatureView_.build(this);
                branchFeatureView.setText(feature.getName());
                branchFeaturesView.addView(branchFeatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (branchFeaturesView.getChildCount() > 0) {
                branchFeaturesLineView.setVisibility(View.VISIBLE);
                branchFeaturesView.setVisibility(View.VISIBLE);
            } else {
                branchFeaturesLineView.setVisibility(View.GONE);
                branchFeaturesView.setVisibility(View.GONE);
            }
        } else {
            branchFeaturesLineView.setVisibility(View.GONE);
            branchFeaturesView.setVisibility(View.GONE);
        }

        if (branch.getNavigation() != null && branch.getNavigation().getGeneral() != null) {
            branchNavigationLineView.setVisibility(View.VISIBLE);
            branchNavigationView.setVisibility(View.VISIBLE);
            // Navigation and info text are rendered from HTML via Html.fromHtml, with
            // HtmlTagHandler receiving tags the framework does not handle itself.
            branchNavigationView.setText(Html.fromHtml(branch.getNavigation().getGeneral(), null, new HtmlTagHandler()));
        } else {
            branchNavigationLineView.setVisibility(View.GONE);
            branchNavigationView.setVisibility(View.GONE);
        }

        if (branch.getInfo() != null) {
            branchInfoLineView.setVisibility(View.VISIBLE);
            branchInfoView.setVisibility(View.VISIBLE);
            branchInfoView.setText(Html.fromHtml(branch.getInfo(), null, new HtmlTagHandler()));
        } else {
            branchInfoLineView.setVisibility(View.GONE);
            branchInfoView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for onDestroy, onLowMemory and onLocationPermissionGranted, then calls
        // connect() from the base activity.
        mMap = googleMap;
        connect();
    }

    @Override
    protected void onLocationPermissionGranted() {
        // Uses mMap directly, so it depends on onMapReady having run first. The camera centres on
        // the branch at zoom level 13, with the coordinates passed as float values.
        mMap.setMyLocationEnabled(true);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(branch.getLatitude().floatValue(), branch.getLongitude().floatValue()), 13));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(branch.getName());
        markerOptions.snippet(branch.getAddress());
        markerOptions.position(new LatLng(branch.getLatitude().floatValue(), branch.getLongitude().floatValue()));
        mMap.addMarker(markerOptions);
        // Stored so onLowMemory can re-add it.
        mBranchMarkerOptions = markerOptions;
        super.onLocationPermissionGranted();
    }

    @Override
    protected void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
    }


    public void select() {

        // The branch id is written into the stored order response before the request is prepared
        // from orderInfo. A failed request puts the previous id back.
        final String previousBranchId = orderInfo.getResponse().getDeliveryBranchId();
        orderInfo.getResponse().setDeliveryBranchId(branch.getId());
        CartActivity.prepareRequest(orderInfo, orderInfoRequest);
        mSpiceManager.execute(orderInfoRequest, new RequestListener<OrderInfoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                orderInfo.getResponse().setDeliveryBranchId(previousBranchId);
                Crashlytics.getInstance().core.logException(spiceException);
                // A JalvivioRestException cause carries a message that is shown as-is; any other
                // failure shows the translated generic API error text.
                if (spiceException.getCause() instanceof JalvivioRestException) {
                    Toast.makeText(BranchDetailActivity.this, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BranchDetailActivity.this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestSuccess(OrderInfoResponse orderInfoResponse) {
                // Posting CartUpdateEvent lets bus subscribers, including onCartUpdated on this
                // screen, refresh cart data.
                jalvivioBus.post(new CartUpdateEvent());
                trackers.event(getScreen(), Trackers.Category.BRANCH, Trackers.Action.SELECT, branch.getName());
                Intent intent = CartActivity_.intent(BranchDetailActivity.this).get();
                // CLEAR_TOP with SINGLE_TOP brings an existing CartActivity back without
                // recreating it and removes the activities above it; finish() also closes this
                // screen when no cart instance was in the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void update() {
        super.update();

        // The distance is shown only when both a current location and branch coordinates exist;
        // otherwise the text view keeps whatever it had.
        if (getLocation() != null && branch.getLatitude() != null && branch.getLongitude() != null) {
            Location branchLocation = new Location("branch");
            branchLocation.setLatitude(branch.getLatitude().floatValue());
            branchLocation.setLongitude(branch.getLongitude().floatValue());
            // distanceTo returns metres, for example about 1500 for a branch 1.5 km away, and
            // distanceFormat turns that into display text.
            float distance = getLocation().distanceTo(branchLocation);
            branchDistanceView.setText(distanceFormat.format(distance));
        }
    }

    private void setupActionBar() {
        // Without an action bar nothing is set. A null title keeps the default title, while the up
        // arrow is enabled whenever the bar exists.
        if (getSupportActionBar() != null) {
            if (title != null) {
                getSupportActionBar().setTitle(title);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
