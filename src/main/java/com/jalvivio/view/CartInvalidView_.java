/*
 * Ties CartInvalidView to its cart_invalid_view layout. Each constructor registers the view on its
 * own notifier. The first onFinishInflate then inflates the layout as children and fires the
 * notifier, and the callback fills the two PriceView fields. With no build method here, that
 * happens when the framework calls onFinishInflate after creating the view from XML.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartInvalidView_
    extends CartInvalidView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CartInvalidView_(Context context) {
        super(context);
        init_();
    }

    public CartInvalidView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CartInvalidView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cart_invalid_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier current only while registering, then restores the previous one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        remainingPriceView = ((PriceView) hasViews.findViewById(R.id.remaining_price));
        minimalPriceView = ((PriceView) hasViews.findViewById(R.id.minimal_price));
    }

}
