/*
 * Builds a CarouselWidgetView from the widget_homepage_carousel_view layout. The constructor
 * assigns the trackers, bus and product adapter singletons while this instance's notifier is
 * installed. The first onFinishInflate inflates the layout and fires onViewChanged, which finds
 * the product list and title views and prepares the list. build runs both steps for views created
 * in code.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.jalvivio.adapter.InlineProductAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.view.HomepageItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarouselWidgetView_ extends CarouselWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarouselWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static CarouselWidgetView build(Context context) {
        CarouselWidgetView_ instance = new CarouselWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that repeated onFinishInflate calls inflate the layout only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_carousel_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored afterwards, so listener registration applies only to
        // this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        inlineProductAdapter = InlineProductAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be found before prepareView sets the adapter and layout manager on
        // productsView.
        productsView = ((RecyclerView) hasViews.findViewById(R.id.product_list));
        carouselView = ((HomepageItemView) hasViews.findViewById(R.id.carousel));
        prepareView();
        prepareView();
    }
}
