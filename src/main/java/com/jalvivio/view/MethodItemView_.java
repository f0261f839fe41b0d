/*
 * Supplies the view fields and OrderInfo that MethodItemView needs. build() constructs the view
 * and calls onFinishInflate(), which inflates method_list_item into this view once and then
 * notifies onViewChanged(), where child views are found by id and stored in the inherited fields.
 * The constructor briefly makes its own notifier the current one to register this view on it, then
 * restores the previous one.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.storage.OrderInfo_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MethodItemView_ extends MethodItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so a second call, from build() and again from the
     * framework, does not inflate the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MethodItemView_(Context context) {
        super(context);
        init_();
    }

    public static MethodItemView build(Context context) {
        MethodItemView_ instance = new MethodItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.method_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved so it can be put back after registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // orderInfo is set in the constructor, before build() returns, so bind() can read it for
        // Delivery methods.
        orderInfo = OrderInfo_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (ImageView) hasViews.findViewById(R.id.method_image);
        descriptionView = (TextView) hasViews.findViewById(R.id.method_description);
        selectorView = hasViews.findViewById(R.id.method_selector);
        nameView = (TextView) hasViews.findViewById(R.id.method_name);
        priceView = (PriceView) hasViews.findViewById(R.id.method_price);
    }
}
