/*
 * Builds a BannerWidgetView from the widget_homepage_banner_view layout. The constructor assigns
 * the bus, tracker and adapter singletons, and the first onFinishInflate inflates the layout and
 * fires onViewChanged. That finds the pager and indicator and calls prepareView. build runs both
 * steps, so a view obtained through it is ready for bind.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;

import com.jalvivio.adapter.BannerImageAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.view.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerWidgetView_
    extends BannerWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static BannerWidgetView build(Context context) {
        BannerWidgetView_ instance = new BannerWidgetView_(context);
        // Called by hand because the view is created in code and not inflated from XML; without it
        // the child views stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_banner_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is installed only while the constructor runs, so registration
        // goes to it, and the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        imageAdapter = BannerImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageIndicator = ((CirclePageIndicator) hasViews.findViewById(R.id.page_indicator));
        imagesView = ((HackyViewPager) hasViews.findViewById(R.id.image_pager));
        // prepareView runs only here, after both child views have been found.
        prepareView();
    }
}
