/*
 * AndroidAnnotations subclass that wires VoucherAddWidgetView. The constructor registers this view
 * for the view-change callback and assigns the bus; build then inflates widget_cart_add_voucher,
 * and the resulting callback assigns the name view and links the root click to onClick. Instances
 * should come from build, because those fields stay null until onFinishInflate has run.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoucherAddWidgetView_
    extends VoucherAddWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a later call, such as the framework's after inflation
     * from XML, does not inflate the layout or assign the views again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VoucherAddWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static VoucherAddWidgetView build(Context context) {
        VoucherAddWidgetView_ instance = new VoucherAddWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_cart_add_voucher, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier current so registerOnViewChangedListener
        // attaches to it, then the previous notifier is restored so that of an enclosing view is
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.findViewById(R.id.voucher_name));
        {
            View view = hasViews.findViewById(R.id.voucher_root);
            // A layout without voucher_root gets no click listener, so the dialog cannot be
            // opened.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VoucherAddWidgetView_.this.onClick();
                    }
                });
            }
        }
    }

}
