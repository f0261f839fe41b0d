/*
 * Builds a FilterGroupItemView in code. build creates the instance and calls onFinishInflate,
 * which inflates the filter_group_item layout into it once and fires this view's notifier.
 * onViewChanged then finds the name, arrow and marker views. Until that has run, the parent's bind
 * and setSelected would use unset fields.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterGroupItemView_
    extends FilterGroupItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterGroupItemView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated call from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.filter_group_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration land on it; the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FilterGroupItemView build(Context context) {
        FilterGroupItemView_ instance = new FilterGroupItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        expandedView = ((ImageView) hasViews.findViewById(R.id.expanded));
        nameView = ((TextView) hasViews.findViewById(R.id.name));
        selectedView = ((ImageView) hasViews.findViewById(R.id.selected));
    }

}
