/*
 * Builds a BranchOpeningHourView from code. The constructor registers the view as a listener on
 * its own notifier. The first onFinishInflate call then inflates branch_opening_hour_view into the
 * view and fires that notifier, and the callback copies the hours and day TextViews into the
 * inherited fields. Those fields stay null until then, so callers need build rather than the bare
 * constructor.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchOpeningHourView_
    extends BranchOpeningHourView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a repeated onFinishInflate call does not add the layout's
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BranchOpeningHourView_(Context context) {
        super(context);
        init_();
    }

    public static BranchOpeningHourView build(Context context) {
        BranchOpeningHourView_ instance = new BranchOpeningHourView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.branch_opening_hour_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        hoursView = ((TextView) hasViews.findViewById(R.id.branch_opening_hour_hours));
        dayView = ((TextView) hasViews.findViewById(R.id.branch_opening_hour_day));
    }

}
