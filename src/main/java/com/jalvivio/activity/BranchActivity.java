/*
 * Shows branches in a tabbed pager and keeps them loaded through a RoboSpice manager tied to the
 * activity's start and stop. Each resume, refresh click and tab selection calls load, which shows
 * the progress bar and runs the shared BranchesRequest. The result is stored in the Branches bean
 * and posted on the bus as a BranchesUpdateEvent, while location changes are posted as
 * LocationUpdateEvent. Tab taps and page swipes are kept in step by the tab listener and a private
 * page listener, so either path reloads, moves the pager and records a screen view.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.adapter.BranchPageAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.BranchSelectEvent;
import com.jalvivio.event.BranchesUpdateEvent;
import com.jalvivio.event.LocationUpdateEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.BranchesRequest;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.service.spice.BranchSpiceService;
import com.jalvivio.storage.Branches;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;

@EActivity(R.layout.activity_branch) public class BranchActivity extends JalvivioLocationActivity implements RequestListener<BranchesResponse> {
    
    /**
     * Created in onCreate and started in onStart, which runs before onResume, so every load runs
     * against a started manager.
     */
    private SpiceManager mSpiceManager;
    /**
     * Built in onCreate, before the content view is set, because prepareView hands it to both the
     * tabs and the pager.
     */
    private BranchPageAdapter mBranchPageAdapter;
    
    @ViewById(R.id.progress_bar) ProgressBar progressBar;
    
    @ViewById(R.id.viewpager) ViewPager viewPager;
    @ViewById(R.id.toolbar) Toolbar toolbar;
    @ViewById(R.id.tabs) TabLayout tabLayout;
    @ViewById(R.id.refresh) ImageButton refresh;
    
    @Bean BranchesRequest branchesRequest;
    @Bean Branches branches;
    
    /**
     * Read from the launching intent and kept across recreation; it sets the action bar title,
     * tags the tracked screen and is passed on to the detail screen.
     */
    @InstanceState @Extra("title") String title;
    /**
     * Set on the request at every load; it stays null when the launching intent carried no
     * delivery extra.
     */
    @InstanceState @Extra("delivery") Integer delivery;
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mSpiceManager = new SpiceManager(BranchSpiceService.class);
        mBranchPageAdapter = new BranchPageAdapter(this, getFragmentManager());
    }
    
    @Override protected void onStart() {
        // Started before connect and the parent's onStart, so the manager is running before any
        // later load.
        mSpiceManager.start(this);
        connect();
        super.onStart();
    }
    
    @Override protected void onStop() {
        // Detaches the manager from this activity; the next onStart starts it again.
        mSpiceManager.shouldStop();
        super.onStop();
    }
    
    @Override protected void onResume() {
        super.onResume();
        
        // Reloads on every resume, including a return from the detail screen; a cached response
        // under an hour old can answer it (see load).
        load();
    }
    
    /**
     * Maps the current pager position to a tracking screen: 1 is the location list, 2 the map, and
     * anything else, 0 included, the plain list, each tagged with the title as subname.
     */
    @Override public Trackers.Screen getScreen() {
        
        Trackers.Screen screen;
        
        switch (viewPager.getCurrentItem()) {
            case 1:
                screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCHES_LIST_LOCATION);
                break;
            case 2:
                screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCHES_LIST_MAP);
                break;
            default:
                screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCHES_LIST);
        }
        
        return screen.addParams(new TrackParams.ScreenSubname(title));
    }
    
    @Override protected void prepareView() {
        super.prepareView();
        
        setupActionBar();
        
        // Tabs mirror the adapter's pages, so tab index equals pager index, which getScreen and
        // checkTabRequirements rely on.
        tabLayout.setTabsFromPagerAdapter(mBranchPageAdapter);
        
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // A missing location on tab 1 only shows a warning; the load and page change still
                // go ahead.
                checkTabRequirements(tab);
                load();
                viewPager.setCurrentItem(tab.getPosition());
                // Tracked after setCurrentItem so getScreen reads the newly selected position.
                trackers.view(getScreen());
            }
            
            @Override public void onTabUnselected(TabLayout.Tab tab) {
            }
            
            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        
        viewPager.setAdapter(mBranchPageAdapter);
        // Cleared first because prepareView runs on every content-view change, and each call would
        // otherwise add one more listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(tabLayout));
        
        toolbar.setBackgroundColor(getResources().getColor(R.color.b1));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.b1));
    }
    
    @Override public void onRequestFailure(SpiceException e) {
    
        progressBar.setVisibility(View.GONE);
        // The refresh button is shown only after a failure; load hides it again.
        refresh.setVisibility(View.VISIBLE);
    
        // Every failure is logged; the toast shows the server's own message when the cause is a
        // JalvivioRestException and a generic text otherwise.
        Crashlytics.getInstance().core.logException(e);
    
        if (e.getCause() instanceof JalvivioRestException) {
            Toast.makeText(getApplicationContext(), e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override public void onRequestSuccess(BranchesResponse response) {
        progressBar.setVisibility(View.GONE);
        
        // Stored before the event is posted so subscribers that read the Branches bean see the new
        // data; the refresh button stays hidden after success.
        branches.setResponse(response);
        jalvivioBus.post(new BranchesUpdateEvent(response.getBranches()));
    }
    
    @SuppressWarnings("unused")
    @Click({R.id.refresh}) public void refresh() {
        load();
    }
    
    @SuppressWarnings("unused")
    @Subscribe public void onBranchSelected(BranchSelectEvent event) {
        // Records the click with the branch name under the current tab's screen, then opens the
        // detail screen with the branch and the same title.
        trackers.event(getScreen(), Trackers.Category.BRANCH, Trackers.Action.CLICK, event.branch.getName());
        BranchDetailActivity_.intent(this).branch(event.branch).title(title).start();
    }
    
    @Override public void onConnectionFailed(@NonNull ConnectionResult result) {
        super.onConnectionFailed(result);
        
        // Posts a null location so subscribers learn that no location is available when the
        // location client cannot connect.
        jalvivioBus.post(new LocationUpdateEvent(null));
    }
    
    @Override protected void update() {
        super.update();
        
        // Rebroadcasts the parent's current location, which may be null, to bus subscribers.
        jalvivioBus.post(new LocationUpdateEvent(getLocation()));
    }
    
    private void setupActionBar() {
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            // When no title extra was given, the action bar title is left unchanged.
            if (title != null) {
                getSupportActionBar().setTitle(title);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * Shows the spinner and hides refresh, then runs the request under its cache key; RoboSpice
     * returns a cached result younger than one hour or else fetches, and reports to
     * onRequestSuccess or onRequestFailure here. The same request bean is reused, so delivery is
     * set on it each time.
     */
    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        
        branchesRequest.setDelivery(delivery);
        
        mSpiceManager.execute(branchesRequest, branchesRequest.getCacheKey(), DurationInMillis.ONE_HOUR, this);
    }
    
    private void checkTabRequirements(TabLayout.Tab tab) {
        
        // Only position 1, the location tab in getScreen, needs a location.
        if (1 == tab.getPosition() && getLocation() == null) {
            Toast.makeText(this, getApiText(R.string.general_error_location_not_found), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Mirrors pager scrolling onto the tabs, holding the TabLayout only weakly so the listener
     * does not keep it alive.
     */
    private static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        private final WeakReference<TabLayout> mTabLayoutRef;
        /**
         * The last two scroll states let onPageScrolled tell a user drag from a settle started by
         * code.
         */
        private int mPreviousScrollState;
        private int mScrollState;
        
        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<>(tabLayout);
        }
        
        @Override public void onPageScrollStateChanged(int state) {
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }
        
        @Override public void onPageScrolled(int position,
                                             float positionOffset,
                                             int positionOffsetPixels) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // The last argument updates the selected tab text only while dragging or while
                // settling after a drag; a settle after setCurrentItem from a tab tap follows an
                // idle state, so only the indicator moves.
                tabLayout.setScrollPosition(position, positionOffset,
                        mScrollState == ViewPager.SCROLL_STATE_DRAGGING
                                || (mScrollState == ViewPager.SCROLL_STATE_SETTLING
                                        && mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING));
            }
        }
        
        @Override public void onPageSelected(int position) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    // Selecting the tab fires the activity's onTabSelected, so a swipe reloads,
                    // tracks and moves the pager just as a tap does; for a tab that is already
                    // selected TabLayout reports a reselect, which is ignored.
                    tab.select();
                }
            }
        }
    }
}
