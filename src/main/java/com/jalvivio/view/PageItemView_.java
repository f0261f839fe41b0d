/*
 * Supplies PageItemView's single text view. build() creates the view and calls onFinishInflate(),
 * which inflates page_list_item once and notifies onViewChanged(), where the view with id page is
 * stored in pageView. The constructor registers this view as a listener on its own notifier by
 * making it current for a moment and then restoring the previous notifier.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageItemView_ extends PageItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate() call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PageItemView_(Context context) {
        super(context);
        init_();
    }

    public static PageItemView build(Context context) {
        PageItemView_ instance = new PageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.page_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Without this assignment bind() would have no text view to write to.
        pageView = (TextView) hasViews.findViewById(R.id.page);
    }
}
