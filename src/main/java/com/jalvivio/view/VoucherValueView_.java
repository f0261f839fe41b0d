/*
 * AndroidAnnotations subclass that inflates view_voucher_value into this layout and then binds the
 * parent's nameView and errorView. The constructor registers this view as a listener on its own
 * notifier. onFinishInflate inflates once and then fires that notifier, which calls onViewChanged
 * to look up the two children.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class VoucherValueView_
    extends VoucherValueView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VoucherValueView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made with new is never finished by a layout
     * inflater; without this call bind would find the text views unset.
     */
    public static VoucherValueView build(Context context) {
        VoucherValueView_ instance = new VoucherValueView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_voucher_value, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register the listener, then restores
        // the previous notifier for whatever was registering before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = ((TextView) hasViews.findViewById(R.id.value_name));
        errorView = ((TextView) hasViews.findViewById(R.id.value_error));
    }

}
