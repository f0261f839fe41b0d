/*
 * Subclass of BranchFeatureView that adds a static build factory. Unlike the sibling view classes,
 * it inflates no layout and registers no listener. Its first onFinishInflate only fires a private
 * notifier that has nothing registered, then defers to the base class.
 */
package com.jalvivio.view;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchFeatureView_ extends BranchFeatureView
        implements HasViews{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BranchFeatureView_(Context context) {
        super(context);
        init_();
    }

    /**
     * build runs onFinishInflate before returning, so the base class's finish step has run on
     * every instance it creates.
     */
    public static BranchFeatureView build(Context context) {
        BranchFeatureView_ instance = new BranchFeatureView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is swapped in and straight back out with nothing registered in between, so this
     * leaves no lasting state.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
