/*
 * Creates a description widget with its layout in place. build() inflates the description layout
 * once, assigns the label and WebView fields, then calls onInitUi to translate the label and
 * configure the WebView. No shared objects are injected, so init_ only registers this view for the
 * view-change callback.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DescriptionWidgetView_ extends DescriptionWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DescriptionWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static DescriptionWidgetView build(Context context) {
        DescriptionWidgetView_ instance = new DescriptionWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // This guard makes repeated onFinishInflate calls inflate and notify only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_description_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier, and the previous global notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onInitUi uses both fields, so they must be assigned first.
        descriptionLabel = ((TextView) hasViews.findViewById(R.id.description_label));
        descriptionView = ((WebView) hasViews.findViewById(R.id.description));
        onInitUi();
    }

}
