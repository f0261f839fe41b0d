/*
 * Concrete BranchListFragment built by its FragmentBuilder_, which stores ordered in the arguments
 * bundle. During onCreate it reads that argument, fetches the tracker, bus, storage and adapter
 * instances for the host activity, and registers for view-changed notification. onCreateView
 * inflates fragment_branch_list unless the superclass already returned a view. onViewCreated then
 * triggers onViewChanged, which finds the RecyclerView and calls prepareView. The event handlers
 * are redeclared with @Subscribe because Otto only finds subscriber methods declared on the
 * registered object's own class.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.adapter.BranchAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.BranchesUpdateEvent;
import com.jalvivio.event.LocationUpdateEvent;
import com.jalvivio.storage.Bulk_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchListFragment_
        extends BranchListFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so jalvivioBus and the other fields are set before onStart
        // registers with the bus.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no view is held.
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
        // Inflates the layout only when the superclass returns null, with attachToRoot false as
        // fragments require.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_branch_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference first makes findViewById return null once the view is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        trackers = Trackers_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        bulk = Bulk_.getInstance_(getActivity());
        branchAdapter = BranchAdapter_.getInstance_(getActivity());
    }

    /**
     * The Fragment.onCreateView is the first view callback called
     * onViewChanged is called later in the Activity lifecycle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listeners registered in init_, this fragment included.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BranchListFragment_.FragmentBuilder_ builder() {
        return new BranchListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast expects branch_list to be a RecyclerView, and prepareView then needs it to be
        // non-null.
        branchListView = ((RecyclerView) hasViews.findViewById(R.id.branch_list));
        prepareView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The key is present only when the builder set it, so otherwise ordered keeps false. A
            // stored null overwrites it with null.
            if (args_.containsKey("ordered")) {
                ordered = ((Boolean) args_.getSerializable("ordered"));
            }
        }
    }

    @Override
    @Subscribe
    public void onBranchesUpdated(BranchesUpdateEvent event) {
        // Delegates unchanged; the override only carries @Subscribe onto this class.
        super.onBranchesUpdated(event);
    }

    @Override
    @Subscribe
    public void onLocationUpdated(LocationUpdateEvent event) {
        super.onLocationUpdated(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<BranchListFragment_.FragmentBuilder_, BranchListFragment> {

        @Override
        public BranchListFragment build() {
            // Always creates this subclass with the collected arguments, typed as the base
            // fragment.
            BranchListFragment_ fragment_ = new BranchListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BranchListFragment_.FragmentBuilder_ ordered(Boolean ordered) {
            args.putSerializable("ordered", ordered);
            return this;
        }
    }

}
