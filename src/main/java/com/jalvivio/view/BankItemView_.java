/*
 * Completes BankItemView so it works from XML or from code. Each constructor first lets the base
 * read the label, then registers this view on its private notifier. The first onFinishInflate
 * inflates the bank item layout into the view and fires the notifier. onViewChanged then looks up
 * the value and label views and writes the label right away.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankItemView_ extends BankItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Limits inflation to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BankItemView_(Context context) {
        super(context);
        // init_ runs after the base constructor, so mLabel is already set when onViewChanged later
        // calls prepareView.
        init_();
    }

    public BankItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BankItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The framework calls this after XML inflation; an instance constructed in code must have it
     * called before setValue, or valueView is still null.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bank_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        valueView = ((TextView) hasViews.findViewById(R.id.value));
        labelView = ((TextView) hasViews.findViewById(R.id.label));
        // prepareView needs labelView, so it runs only after both lookups above.
        prepareView();
    }

}
