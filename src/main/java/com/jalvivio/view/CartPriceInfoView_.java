/*
 * Connects CartPriceInfoView to its cart_price_info_view layout. The constructors register the
 * view on its own notifier. The first onFinishInflate inflates the layout as children and fires
 * the notifier, and the callback stores the price_list container in pricesView. With no build
 * method, this runs only when the framework inflates the view from XML.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartPriceInfoView_
    extends CartPriceInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so repeated onFinishInflate calls add the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CartPriceInfoView_(Context context) {
        super(context);
        init_();
    }

    public CartPriceInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CartPriceInfoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cart_price_info_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier current only for the registration, then restores the previous
     * one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        pricesView = ((LinearLayout) hasViews.findViewById(R.id.price_list));
    }

}
