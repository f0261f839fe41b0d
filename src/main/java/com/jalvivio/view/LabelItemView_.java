/*
 * LabelItemView that inflates label_list_item into itself once and assigns the icon and name
 * views. It runs no prepare step, so the row shows the plain layout until bind is called. The
 * constructor registers with a private notifier, onFinishInflate fires it to reach onViewChanged,
 * and build calls onFinishInflate for instances created in code.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelItemView_ extends LabelItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LabelItemView_(Context context) {
        super(context);
        init_();
    }

    public static LabelItemView build(Context context) {
        LabelItemView_ instance = new LabelItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated onFinishInflate calls skip inflation, which would otherwise add duplicate
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.label_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is active only while this view registers; the previous one is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        imageView = (ImageView) hasViews.findViewById(R.id.icon);
        nameView = (TextView) hasViews.findViewById(R.id.name);
    }

}
