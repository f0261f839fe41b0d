/*
 * Binds CartPageIndicatorView to its cart_page_indicator_view layout and wires the icons' taps.
 * Each constructor registers the view on its own notifier. The first onFinishInflate, whether from
 * XML inflation or from build, inflates the layout as children and fires the notifier.
 * onViewChanged then looks up the four icons and gives each a click listener that forwards to the
 * parent's matching onClick method, which reports the icon's index.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartPageIndicatorView_
    extends CartPageIndicatorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CartPageIndicatorView_(Context context) {
        super(context);
        init_();
    }

    public CartPageIndicatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CartPageIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created in code is never inflated by the framework, so onFinishInflate is called here
     * before the view is returned.
     */
    public static CartPageIndicatorView build(Context context) {
        CartPageIndicatorView_ instance = new CartPageIndicatorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cart_page_indicator_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier only for the registration, then puts the previous one back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        billingView = ((ImageView) hasViews.findViewById(R.id.cart_billing));
        deliveryView = ((ImageView) hasViews.findViewById(R.id.cart_delivery));
        overviewView = ((ImageView) hasViews.findViewById(R.id.cart_overview));
        recapitulationView = ((ImageView) hasViews.findViewById(R.id.cart_recapitulation));
        // Each icon is wired only if the layout contains it; a missing id leaves that icon without
        // a listener instead of throwing.
        if (recapitulationView!= null) {
            recapitulationView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onClickRecapitulation();
                }

            });
        }
        if (deliveryView!= null) {
            deliveryView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onClickDelivery();
                }

            });
        }
        if (billingView!= null) {
            billingView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onClickBilling();
                }

            });
        }
        if (overviewView!= null) {
            overviewView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onClickOverview();
                }

            });
        }
    }

}
