/*
 * Creates FilterItemView rows from code. build constructs the instance and calls onFinishInflate,
 * which inflates filter_list_item into it and fires this view's notifier. onViewChanged then fills
 * the count, marker and name fields. The flag limits that inflation to one pass.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterItemView_
    extends FilterItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterItemView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.filter_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener targets the current notifier, so this view's own notifier
        // is swapped in for the call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FilterItemView build(Context context) {
        FilterItemView_ instance = new FilterItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No extra setup follows, so the row is ready for bind as soon as these three fields are
        // set.
        countView = ((TextView) hasViews.findViewById(R.id.count));
        selectedView = ((ImageView) hasViews.findViewById(R.id.selected));
        nameView = ((TextView) hasViews.findViewById(R.id.name));
    }

}
