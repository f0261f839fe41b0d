/*
 * AndroidAnnotations subclass that makes VoucherWidgetView usable. The constructor registers this
 * view for the view-change callback and assigns the bus. build runs onFinishInflate to inflate
 * widget_cart_voucher, and the callback assigns the six view fields, links the root click to
 * onClick, which opens the value dialog, and links the delete icon to onVoucherDelete. bind and
 * setPreviewMode depend on those fields, so instances should come from build.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoucherWidgetView_
    extends VoucherWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so a repeated onFinishInflate does not inflate the layout again
     * or add duplicate listeners.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VoucherWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static VoucherWidgetView build(Context context) {
        VoucherWidgetView_ instance = new VoucherWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_cart_voucher, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while it registers, so the previous notifier is
        // put back unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, from the first onFinishInflate; an id missing from the layout leaves its
        // field null.
        name = ((TextView) hasViews.findViewById(R.id.voucher_name));
        errorView = ((TextView) hasViews.findViewById(R.id.voucher_error));
        price = ((TextView) hasViews.findViewById(R.id.voucher_price));
        valueList = ((LinearLayout) hasViews.findViewById(R.id.voucher_value_list));
        successIcon = hasViews.findViewById(R.id.voucher_success_icon);
        deleteIcon = hasViews.findViewById(R.id.voucher_delete);
        {
            View view = hasViews.findViewById(R.id.voucher_root);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VoucherWidgetView_.this.onClick();
                    }
                });
            }
        }
        // A layout without the delete id gets no delete listener, so no VoucherDeletedEvent can be
        // posted from this row.
        if (deleteIcon!= null) {
            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoucherWidgetView_.this.onVoucherDelete();
                }
            });
        }
    }

}
