/*
 * Creates the last visited widget with its dependencies and layout. The constructor injects the
 * trackers, the shared recent list and the inline adapter, and build() inflates the last visited
 * layout, assigns the list and title views, then calls prepareView. The recent list must be
 * injected before any bind, since prepareLastVisited reads it.
 */
package com.jalvivio.view.widget.product;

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

public final class LastVisitedWidgetView_ extends LastVisitedWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LastVisitedWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build(): it triggers inflation, which the constructor alone does not.
     */
    public static LastVisitedWidgetView build(Context context) {
        LastVisitedWidgetView_ instance = new LastVisitedWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // This guard keeps the layout from being inflated and wired twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_last_visited_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this instance's notifier, then restores the previous global one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getContext());
        recentList = RecentList_.getInstance_(getContext());
        inlineProductAdapter = InlineProductAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // prepareView runs only after both fields are assigned.
        productsView = ((RecyclerView) hasViews.findViewById(R.id.product_list));
        lastVisitedView = ((HomepageItemView) hasViews.findViewById(R.id.last_visited));
        prepareView();
    }

}
