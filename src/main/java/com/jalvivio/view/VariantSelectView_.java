/*
 * Completes VariantSelectView. build() constructs the view and inflates it, and the first
 * onFinishInflate inflates the variant select layout. onViewChanged then assigns both price views
 * and the label before running prepareView for translation. No beans are injected, so init_ only
 * registers the listener.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VariantSelectView_
    extends VariantSelectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build() and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VariantSelectView_(Context context) {
        super(context);
        init_();
    }

    public static VariantSelectView build(Context context) {
        VariantSelectView_ instance = new VariantSelectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.variant_select_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only while registering, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        priceCommonView = ((PriceView) hasViews.findViewById(R.id.product_common_price));
        priceView = ((PriceView) hasViews.findViewById(R.id.product_price));
        selectLabel = ((TextView) hasViews.findViewById(R.id.product_select_label));
        // Runs after the label is assigned, because translation works from the annotated fields.
        prepareView();
    }

}
