/*
 * Builds a ready BranchItemView. The constructor injects the DistanceFormat and registers this
 * view on its own notifier, briefly swapping the global notifier for it. The first onFinishInflate
 * inflates the branch item layout and notifies, and onViewChanged then finds the name, address and
 * distance text views. build chains construction and that inflation, so bind can be called on its
 * result at once. An instance made any other way needs onFinishInflate first, or bind meets null
 * views.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.utils.DistanceFormat_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchItemView_ extends BranchItemView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the branch item layout is inflated only once, even though build and the framework
     * can both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BranchItemView_(Context context) {
        super(context);
        init_();
    }

    public static BranchItemView build(Context context) {
        BranchItemView_ instance = new BranchItemView_(context);
        // This call is what fills the three text fields that bind uses.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.branch_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The formatter is injected here, in the constructor, so it is ready before bind can run.
        distanceFormat = DistanceFormat_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned in response to the notification sent after inflation; the ids must be present
        // in the branch item layout.
        branchAddressView = (TextView) hasViews.findViewById(R.id.branch_address);
        branchDistanceView = (TextView) hasViews.findViewById(R.id.branch_distance);
        branchNameView = (TextView) hasViews.findViewById(R.id.branch_name);
    }

}
