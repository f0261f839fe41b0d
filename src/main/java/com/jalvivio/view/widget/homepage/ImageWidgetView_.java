/*
 * Builds an ImageWidgetView from the widget_homepage_image_view layout. The first onFinishInflate
 * inflates the layout and fires onViewChanged, which assigns imageView. No dependencies are
 * injected, so the constructor only registers this instance with its own notifier. build triggers
 * inflation for views created in code, so imageView is set before bind.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.widget.ImageView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageWidgetView_
    extends ImageWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ImageWidgetView build(Context context) {
        ImageWidgetView_ instance = new ImageWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Later onFinishInflate calls skip inflation and only reach the parent method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_image_view, this);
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
        // bind loads the image into this view, so it must be assigned before any bind.
        imageView = ((ImageView) hasViews.findViewById(R.id.image));
    }
}
