/*
 * Creates the express checkout buy widget. The constructor injects the trackers and bus, and
 * build() inflates the buy layout, wires the buy button to buy(), then calls onInitUi. Since
 * ExpressCheckoutWidgetView overrides buy(), a tap posts ProductBuyEvent(true) on the bus.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressCheckoutWidgetView_ extends ExpressCheckoutWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressCheckoutWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Prefer build(): the constructor alone leaves the layout uninflated and buyBtn unset.
     */
    public static ExpressCheckoutWidgetView build(Context context) {
        ExpressCheckoutWidgetView_ instance = new ExpressCheckoutWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Keeps inflation and view lookup to a single pass even if onFinishInflate is called more
        // than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_buy_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this instance's notifier so its own inflation triggers onViewChanged,
        // then restores the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buyBtn = ((Button) hasViews.findViewById(R.id.buy));
        // The layout may have no buy button; in that case no listener is set, but onInitUi still
        // runs.
        if (buyBtn != null) {
            buyBtn.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExpressCheckoutWidgetView_.this.buy();
                        }
                    }
            );
            buyBtn.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExpressCheckoutWidgetView_.this.buy();
                        }
                    }
            );
        }
        onInitUi();
    }

}
