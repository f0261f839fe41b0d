/*
 * Supplies PriceView's text views from the price_view layout. Each constructor reads attributes
 * through PriceView and then registers this view on its own notifier. When the view comes from
 * XML, the framework calls onFinishInflate(), which inflates price_view once and triggers
 * onViewChanged(). There both text views are stored and styled through prepareView().
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceView_ extends PriceView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so the layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriceView_(Context context) {
        super(context);
        init_();
    }

    public PriceView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PriceView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.price_view, this);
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
        priceView = (TextView) hasViews.findViewById(R.id.price);
        labelView = (TextView) hasViews.findViewById(R.id.label);
        // Must follow both lookups, since prepareView() writes to the label and price views.
        prepareView();
    }
}
