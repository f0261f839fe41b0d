/*
 * MenuTextView that styles itself entirely in code: it inflates no layout, and the first
 * onFinishInflate only fires a private notifier whose onViewChanged callback runs prepareView. The
 * constructor registers the listener with that notifier. build, used for badges created in code,
 * calls onFinishInflate so the styling is done before the instance is returned.
 */
package com.jalvivio.view;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuTextView_ extends MenuTextView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuTextView_(Context context) {
        super(context);
        init_();
    }

    public static MenuTextView build(Context context) {
        MenuTextView_ instance = new MenuTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from rerunning prepareView and resetting the
        // count to 0.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in only while it registers, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        prepareView();
    }

}
