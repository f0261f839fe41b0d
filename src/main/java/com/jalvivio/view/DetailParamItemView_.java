/*
 * Makes a DetailParamItemView usable: onFinishInflate inflates detail_param_list_item into this
 * view once and fills the name and value text views that bind writes to. Create it with build,
 * which runs that step; the constructor on its own only registers this view for the lookup.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailParamItemView_
    extends DetailParamItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public DetailParamItemView_(Context context) {
        super(context);
        init_();
    }

    public static DetailParamItemView build(Context context) {
        DetailParamItemView_ instance = new DetailParamItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.detail_param_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to the current notifier, so this instance's notifier is made
        // current for it and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        valueView = ((TextView) hasViews.findViewById(R.id.param_value));
        nameView = ((TextView) hasViews.findViewById(R.id.param_name));
    }

}
