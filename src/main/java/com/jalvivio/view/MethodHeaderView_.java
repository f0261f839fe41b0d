/*
 * Inflates method_list_header into a MethodHeaderView and assigns its title TextView from
 * group_title. Construction registers this view with a private notifier; the first onFinishInflate
 * inflates the layout and fires the notifier, which calls onViewChanged. build creates a header
 * from code and triggers that sequence itself, so bind works on the returned instance.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MethodHeaderView_ extends MethodHeaderView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MethodHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static MethodHeaderView build(Context context) {
        MethodHeaderView_ instance = new MethodHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag prevents a duplicate inflation on repeated calls.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.method_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Only this view's notifier records the registration; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // No prepare step follows, since bind alone sets the text.
        nameView = (TextView) hasViews.findViewById(R.id.group_title);
    }

}
