/*
 * Supplies ParallaxImageView's two image views. build() creates the view and calls
 * onFinishInflate(), which inflates parallax_image_view into this FrameLayout once and then
 * notifies onViewChanged(), where the views with ids parallax and image are stored. The
 * constructor registers this view on its own notifier, which is made current only for that call.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParallaxImageView_ extends ParallaxImageView
        implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate() is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParallaxImageView_(Context context) {
        super(context);
        init_();
    }

    public static ParallaxImageView build(Context context) {
        ParallaxImageView_ instance = new ParallaxImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.parallax_image_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registration, so only this view's notifier holds
        // the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        parallaxView = (ImageView) hasViews.findViewById(R.id.parallax);
        imageView = (ImageView) hasViews.findViewById(R.id.image);
    }
}
