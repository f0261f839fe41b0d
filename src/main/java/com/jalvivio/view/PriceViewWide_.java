/*
 * Supplies PriceViewWide's text views from the price_view_wide layout. Each constructor first runs
 * PriceView's attribute reading, then registers this view on its own notifier, which is made
 * current only briefly. onFinishInflate(), called by build() or by the framework after XML
 * inflation, inflates the layout once and notifies onViewChanged(). There the label and price
 * views are stored and prepareView() applies the stored attributes.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceViewWide_ extends PriceViewWide
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate() from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriceViewWide_(Context context) {
        super(context);
        init_();
    }

    public PriceViewWide_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PriceViewWide_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PriceViewWide build(Context context) {
        PriceViewWide_ instance = new PriceViewWide_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.price_view_wide, this);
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
        labelView = (TextView) hasViews.findViewById(R.id.label);
        priceView = (TextView) hasViews.findViewById(R.id.price);
        // prepareView() uses both text views, so it must come after they are found; the attribute
        // fields were set earlier in the constructor.
        prepareView();
    }
}
