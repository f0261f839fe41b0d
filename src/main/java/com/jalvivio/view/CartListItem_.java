/*
 * Creates CartListItem rows from code. build constructs the row, and the constructor registers it
 * on its own notifier. build then calls onFinishInflate, which inflates cart_list_item as children
 * and fires the notifier so onViewChanged fills the six child-view fields. bind is usable only
 * after this sequence.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartListItem_
    extends CartListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CartListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new is not inflated from XML, so the framework never calls onFinishInflate
     * for it; build makes that call itself.
     */
    public static CartListItem build(Context context) {
        CartListItem_ instance = new CartListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cart_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        pricesView = ((LinearLayout) hasViews.findViewById(R.id.product_price_list));
        imageView = ((ImageView) hasViews.findViewById(R.id.product_image));
        stockStatusView = ((TextView) hasViews.findViewById(R.id.product_stock_status));
        nameView = ((TextView) hasViews.findViewById(R.id.product_name));
        paramView = ((LinearLayout) hasViews.findViewById(R.id.product_param));
        countView = ((TextView) hasViews.findViewById(R.id.product_count));
    }

}
