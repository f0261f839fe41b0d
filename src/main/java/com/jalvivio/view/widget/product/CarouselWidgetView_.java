/*
 * Builds a ready carousel view. The constructor injects the shared adapter, trackers and bus, and
 * build() inflates the carousel layout, looks up the list and header views, then calls
 * prepareView. Use build() rather than the constructor alone, since only onFinishInflate inflates
 * the layout and assigns the view fields.
 */
package com.jalvivio.view.widget.product;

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
        // The flag stops the layout from being inflated twice when onFinishInflate is reached more
        // than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_carousel_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in while registering, so the listener is attached to
        // it; the previous global notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inlineProductAdapter = InlineProductAdapter_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // notifyViewChanged in onFinishInflate leads here, and prepareView runs only after both
        // view fields are set.
        productsView = ((RecyclerView) hasViews.findViewById(R.id.product_list));
        carouselView = ((HomepageItemView) hasViews.findViewById(R.id.carousel));
        prepareView();
    }

}
