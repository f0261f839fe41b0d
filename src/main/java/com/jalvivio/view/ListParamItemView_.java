/*
 * Inflates list_param_list_item into a ListParamItemView and assigns the inherited name and value
 * fields from the param_name and param_value ids. Construction registers this view with a private
 * notifier; the first onFinishInflate inflates the layout and fires it, which invokes
 * onViewChanged. No prepare step runs. build calls onFinishInflate directly, which is required
 * before bind or both fields stay null.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListParamItemView_ extends ListParamItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListParamItemView_(Context context) {
        super(context);
        init_();
    }

    public static ListParamItemView build(Context context) {
        ListParamItemView_ instance = new ListParamItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Later calls skip inflation; a second inflate would append duplicate child views.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_param_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        nameView = (TextView) hasViews.findViewById(R.id.param_name);
        valueView = (TextView) hasViews.findViewById(R.id.param_value);
    }

}
