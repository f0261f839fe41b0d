/*
 * HomepageItemView that inflates homepage_item_view into itself, looks up the text and divider
 * views and then runs prepareView. Each constructor registers this object with its own notifier;
 * the first onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged. build serves creation from code by calling onFinishInflate itself.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomepageItemView_ extends HomepageItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomepageItemView_(Context context) {
        super(context);
        init_();
    }

    public HomepageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomepageItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HomepageItemView build(Context context) {
        HomepageItemView_ instance = new HomepageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding the layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.homepage_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands on it, then restores the
        // previous one so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // Both lookups must come before prepareView, which dereferences these fields.
        textView = (TextView) hasViews.findViewById(R.id.homepage_item_text);
        dividerView = hasViews.findViewById(R.id.homepage_item_divider);
        prepareView();
    }

}
