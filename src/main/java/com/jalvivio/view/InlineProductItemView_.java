/*
 * InlineProductItemView that inflates inline_product_list_item into itself, assigns the four child
 * views and then calls prepareView. The constructor registers this instance with a private
 * notifier; the first onFinishInflate inflates the layout and fires it, which reaches
 * onViewChanged. build is the way to create rows in code, since it calls onFinishInflate before
 * returning.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InlineProductItemView_ extends InlineProductItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InlineProductItemView_(Context context) {
        super(context);
        init_();
    }

    public static InlineProductItemView build(Context context) {
        InlineProductItemView_ instance = new InlineProductItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.inline_product_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs the private notifier only for the registration, then puts the previous one
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts require these ids to be a PriceView, TextView and ImageView; any other type
        // throws ClassCastException.
        priceCommonView = (PriceView) hasViews.findViewById(R.id.product_common_price);
        nameView = (TextView) hasViews.findViewById(R.id.product_name);
        priceView = (PriceView) hasViews.findViewById(R.id.product_price);
        imageView = (ImageView) hasViews.findViewById(R.id.product_image);
        prepareView();
    }

}
