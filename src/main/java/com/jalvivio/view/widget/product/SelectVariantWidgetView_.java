/*
 * Builds the variant selector by inflating its layout once. The constructor fills in the bus,
 * tracker and variant adapter and registers for the view-changed callback. The callback finds the
 * spinner and the product row. No translation step runs here, unlike the other widgets.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;

import com.jalvivio.adapter.VariantAdapter2_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.view.VariantItemView;
import com.jalvivio.view.VariantSpinner;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectVariantWidgetView_
    extends SelectVariantWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectVariantWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static SelectVariantWidgetView build(Context context) {
        SelectVariantWidgetView_ instance = new SelectVariantWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_select_variant_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All three fields are set in the constructor, so they are ready before bind() uses them.
        // The adapter comes from VariantAdapter2_.getInstance_.
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        variantAdapter = VariantAdapter2_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast needs the view with this id to be a VariantSpinner, otherwise it throws a
        // ClassCastException.
        variantSpinner = ((VariantSpinner) hasViews.findViewById(R.id.variant_info));
        productView = ((VariantItemView) hasViews.findViewById(R.id.product_info));
    }

}
