/*
 * Makes a DiscountListView usable: onFinishInflate inflates discount_list into this view once and
 * finds the discount_list container that bind fills. build runs that step, so its result can be
 * bound at once.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountListView_
    extends DiscountListView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public DiscountListView_(Context context) {
        super(context);
        init_();
    }

    public static DiscountListView build(Context context) {
        DiscountListView_ instance = new DiscountListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from adding the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.discount_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this instance's notifier is made current
        // just for it and the old one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        discountList = ((LinearLayout) hasViews.findViewById(R.id.discount_list));
    }

}
