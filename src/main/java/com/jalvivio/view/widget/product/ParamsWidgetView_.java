/*
 * Builds the params widget by inflating its layout once, wiring in the label, the list container
 * and the bus instance, and then applying translations. The constructor sets up the notifier hook
 * and the bus. build() forces inflation, which triggers onViewChanged.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ProductVariantSelectEvent;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParamsWidgetView_
    extends ParamsWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParamsWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ParamsWidgetView build(Context context) {
        ParamsWidgetView_ instance = new ParamsWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from inflating the layout and notifying
        // listeners a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_params_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only for the registration and the bus lookup,
        // then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bus is set in the constructor, so it is already there when onAttachedToWindow
        // registers with it.
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        paramsLabel = ((TextView) hasViews.findViewById(R.id.param_list_label));
        paramsView = ((LinearLayout) hasViews.findViewById(R.id.param_list));
        // Called only after both views are found, because translating writes into paramsLabel.
        onInitUi();
    }

    @Override
    @Subscribe
    public void onProductVariantSelected(ProductVariantSelectEvent event) {
        super.onProductVariantSelected(event);
    }

}
