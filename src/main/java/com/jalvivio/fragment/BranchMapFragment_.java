/*
 * Gives the branch map page its dependencies, view and map. onCreate fills the tracker, bus and
 * bulk fields before the base onCreate runs. onCreateView keeps the base's view or inflates the
 * map layout. onViewCreated then triggers onViewChanged, which queues a new SupportMapFragment
 * into the map container and calls prepareView. The two bus handlers only pass their events to the
 * base.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.BranchesUpdateEvent;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.LocationUpdateEvent;
import com.jalvivio.storage.Bulk_;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies dependencies and the map to BranchMapFragment. This page is a native
 * fragment while the map is a support fragment, so the map is placed by the activity's support
 * fragment manager into the page's map container; a new map replaces any earlier one there.
 */
public final class BranchMapFragment_
        extends BranchMapFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then puts
        // the previous one back so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside that span return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the base wins; the layout is inflated only when it returns null, with
        // attachToRoot false because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_branch_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        bulk = Bulk_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base, so onViewChanged sees the view that was just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BranchMapFragment_.FragmentBuilder_ builder() {
        return new BranchMapFragment_.FragmentBuilder_();
    }

    /**
     * Runs once per page view, so each view gets its own map fragment and replace drops any
     * earlier one. commitAllowingStateLoss does not throw after the activity has saved its state,
     * but the change may then be lost on restore.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The support manager commits later, when this page's view is already in the activity.
        mapFragment = new SupportMapFragment();
        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.map, mapFragment).commitAllowingStateLoss();
        prepareView();
    }

    @Override
    @Subscribe
    public void onBranchesUpdated(BranchesUpdateEvent event) {
        // Carries @Subscribe here so events reach this subclass once it is registered on the bus;
        // the handling stays in the base.
        super.onBranchesUpdated(event);
    }

    @Override
    @Subscribe
    public void onLocationUpdated(LocationUpdateEvent event) {
        super.onLocationUpdated(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<BranchMapFragment_.FragmentBuilder_, BranchMapFragment> {

        @Override
        public BranchMapFragment build() {
            // Returns this subclass, not the base, so the wiring above applies; args holds what
            // the builder collected.
            BranchMapFragment_ fragment_ = new BranchMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
