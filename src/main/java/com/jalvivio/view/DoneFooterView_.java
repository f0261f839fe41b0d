/*
 * Concrete DoneFooterView that inflates its layout, looks up its shared helpers, and wires the
 * child views and click handlers. build constructs it and calls onFinishInflate directly, which is
 * the step that performs inflation here. The constructor's init_ registers onViewChanged with this
 * view's own notifier and sets orderInfo, addressFormat and jalvivioBus. onFinishInflate then
 * inflates the layout and fires the notifier, which finds the children, attaches listeners and
 * finally calls onInitUi.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.utils.AddressFormat_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoneFooterView_
    extends DoneFooterView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DoneFooterView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.done_footer_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener target this view's notifier; restoring the
        // previous one afterwards leaves other views' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderInfo = OrderInfo_.getInstance_(getContext());
        addressFormat = AddressFormat_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DoneFooterView build(Context context) {
        DoneFooterView_ instance = new DoneFooterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noteView = (TextView) hasViews.findViewById(R.id.note);
        agreeTermsLink = (TextView) hasViews.findViewById(R.id.terms);
        cartPriceInfoView = (CartPriceInfoView) hasViews.findViewById(R.id.cart_price_info);
        deliveryMethodView = (DoneFooterMethodView) hasViews.findViewById(R.id.delivery_method);
        deliveryPaymentChangeLabel = (TextView) hasViews.findViewById(R.id.delivery_payment_change_label);
        deliveryPaymentChangeBtn = (Button) hasViews.findViewById(R.id.delivery_payment_change);
        paymentChangeLabel = (TextView) hasViews.findViewById(R.id.payment_change_label);
        agreeTerms = (CheckBox) hasViews.findViewById(R.id.agree_terms);
        deliveryInfoView = (TextView) hasViews.findViewById(R.id.delivery_info);
        deliveryChangeLabel = (TextView) hasViews.findViewById(R.id.delivery_change_label);
        deliveryChangeBtn = (Button) hasViews.findViewById(R.id.delivery_change);
        paymentInfoView = (TextView) hasViews.findViewById(R.id.payment_info);
        paymentMethodView = (DoneFooterMethodView) hasViews.findViewById(R.id.payment_method);
        paymentChangeBtn = (Button) hasViews.findViewById(R.id.payment_change);
        // findViewById gives null when the layout lacks an id, so each listener is attached only
        // to a button that exists. The delivery-and-payment button goes to changeMethod, and the
        // payment and delivery buttons both go to changeInfo.
        if (deliveryPaymentChangeBtn != null) {
            deliveryPaymentChangeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeMethod();
                }

            });
        }
        if (paymentChangeBtn != null) {
            paymentChangeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeInfo();
                }

            });
        }
        if (deliveryChangeBtn != null) {
            deliveryChangeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeInfo();
                }

            });
        }
        // This is the last step, after every field is assigned, because onInitUi translates the
        // annotated fields and hides the price summary.
        onInitUi();
    }

}
