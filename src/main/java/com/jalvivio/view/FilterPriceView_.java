/*
 * Subclass of FilterPriceView wired through AndroidAnnotations: the constructor injects the bus
 * and tracker singletons and registers for view-changed notification. build constructs the view
 * and inflates filter_price_view into it, and onViewChanged then looks up the child views and
 * calls prepareView.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.edmodo.rangebar.RangeBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterPriceView_ extends FilterPriceView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterPriceView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone does not inflate, so build is the way to get a view whose child fields
     * are set.
     */
    public static FilterPriceView build(Context context) {
        FilterPriceView_ instance = new FilterPriceView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.filter_price_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in so registration lands in it, then restores the
        // previous one so other views are not registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        priceLabel = ((TextView) hasViews.findViewById(R.id.price_label));
        rangeMin = ((TextView) hasViews.findViewById(R.id.filter_range_min));
        rangeBar = ((RangeBar) hasViews.findViewById(R.id.filter_range));
        rangeMax = ((TextView) hasViews.findViewById(R.id.filter_range_max));
        // Runs after the lookups because prepareView translates priceLabel.
        prepareView();
    }

}
