/*
 * Makes a BuyWidgetView usable. The constructor fetches the bus and trackers, build inflates the
 * buy layout once, and the change callback binds buyBtn, hooks its click to buy and runs onInitUi.
 * buyBtn is null until that callback has run, so bind must come after build.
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

public final class BuyWidgetView_ extends BuyWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout twice; the superclass call
     * still runs each time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BuyWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static BuyWidgetView build(Context context) {
        BuyWidgetView_ instance = new BuyWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_buy_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced just long enough to register this listener on the
        // instance's own notifier, then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buyBtn = ((Button) hasViews.findViewById(R.id.buy));
        {
            // Looked up again for the click listener, which is set only when the view exists.
            View view = hasViews.findViewById(R.id.buy);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyWidgetView_.this.buy();
                    }
                });
            }
        }
        onInitUi();
    }
}
