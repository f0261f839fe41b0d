/*
 * Supplies NotificationItemView's child views. build() constructs the view and calls
 * onFinishInflate(), which inflates notification_list_item into this view and notifies
 * onViewChanged(). There the status, title, button and description views are looked up by id. The
 * constructor registers this view on its own notifier while that notifier is briefly made current,
 * then restores the previous one.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationItemView_ extends NotificationItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout again when onFinishInflate() runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationItemView_(Context context) {
        super(context);
        init_();
    }

    public static NotificationItemView build(Context context) {
        NotificationItemView_ instance = new NotificationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.notification_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener add this view to onViewChangedNotifier_,
        // and the restore leaves the global notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusView = (TextView) hasViews.findViewById(R.id.status);
        titleView = (TextView) hasViews.findViewById(R.id.title);
        buttonView = (ImageButton) hasViews.findViewById(R.id.show);
        descriptionView = (TextView) hasViews.findViewById(R.id.description);
    }
}
