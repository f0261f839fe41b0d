/*
 * Builds a ready LastVisitedWidgetView. The constructor injects the trackers, adapter and recent
 * list; build then triggers inflation, and the inflation callback looks up the child views and
 * calls prepareView. The order matters because onViewChanged fires only after inflate, so the view
 * fields stay null until build or the framework calls onFinishInflate.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.jalvivio.adapter.InlineProductAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.RecentList_;
import com.jalvivio.view.HomepageItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastVisitedWidgetView_ extends LastVisitedWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so the layout is inflated and listeners are notified only
     * once, even if the framework calls it again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LastVisitedWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static LastVisitedWidgetView build(Context context) {
        LastVisitedWidgetView_ instance = new LastVisitedWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_last_visited_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration below attaches to it, then
        // puts the previous global notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getContext());
        inlineProductAdapter = InlineProductAdapter_.getInstance_(getContext());
        recentList = RecentList_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        productsView = ((RecyclerView) hasViews.findViewById(R.id.product_list));
        lastVisitedView = ((HomepageItemView) hasViews.findViewById(R.id.last_visited));
        prepareView();
    }
}
