/*
 * Makes a DiscountListItem usable: onFinishInflate inflates discount_list_item into this view once
 * and looks up the name text and PriceView that bind writes to. build runs that step, while a view
 * from the constructor alone still has null fields.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountListItem_
    extends DiscountListItem
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public DiscountListItem_(Context context) {
        super(context);
        init_();
    }

    public static DiscountListItem build(Context context) {
        DiscountListItem_ instance = new DiscountListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that inflation and the view lookup happen at most once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.discount_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the next call register with it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        price = ((PriceView) hasViews.findViewById(R.id.discount_price));
        name = ((TextView) hasViews.findViewById(R.id.discount_name));
    }

}
