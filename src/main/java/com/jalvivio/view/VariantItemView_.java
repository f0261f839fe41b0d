/*
 * Completes VariantItemView. The constructors inject OrderInfo, and build() creates and inflates a
 * row in one call. The first onFinishInflate inflates the variant layout and triggers
 * onViewChanged, which only assigns the view fields. No after-views method runs, so the row shows
 * content only after bind.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.storage.OrderInfo_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VariantItemView_
    extends VariantItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, because build() calls onFinishInflate directly.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VariantItemView_(Context context) {
        super(context);
        init_();
    }

    public VariantItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VariantItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static VariantItemView build(Context context) {
        // Called explicitly, because a view created in code doesn't receive onFinishInflate from
        // the framework.
        VariantItemView_ instance = new VariantItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.variant_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderInfo = OrderInfo_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.variant_image));
        // findViewById returns null when the layout has no divider, and VariantItemView checks for
        // that case.
        dividerView = hasViews.findViewById(R.id.variant_divider);
        pricesView = ((LinearLayout) hasViews.findViewById(R.id.variant_price_list));
        stockStatusView = ((TextView) hasViews.findViewById(R.id.variant_stock_status));
        paramsView = ((LinearLayout) hasViews.findViewById(R.id.variant_param_list));
        countView = ((TextView) hasViews.findViewById(R.id.variant_count));
    }

}
