/*
 * AndroidAnnotations subclass for VoucherDialogValueView: it registers for the view-change
 * callback at construction, inflates view_voucher_dialog_value when build calls onFinishInflate,
 * and assigns valueView from that layout. Unlike the voucher rows, it assigns no bus.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.widget.EditText;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoucherDialogValueView_
    extends VoucherDialogValueView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so repeated onFinishInflate calls inflate only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VoucherDialogValueView_(Context context) {
        super(context);
        init_();
    }

    public static VoucherDialogValueView build(Context context) {
        VoucherDialogValueView_ instance = new VoucherDialogValueView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_voucher_dialog_value, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register this view, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs during the first onFinishInflate; before that valueView is null and bind would
        // throw.
        valueView = ((EditText) hasViews.findViewById(R.id.value));
    }

}
