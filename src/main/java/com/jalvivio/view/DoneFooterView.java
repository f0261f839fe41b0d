/*
 * Footer of the order summary that shows prices, payment and delivery addresses, an optional note
 * and the chosen delivery and payment methods, all read from the shared OrderInfo. A subclass
 * assigns the views. Once they exist, onInitUi applies the @Translate texts and bind copies the
 * current order state into them. The change buttons call changeInfo or changeMethod, which post a
 * CartChangeStepEvent on the bus with step 2 or step 1.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.AddressFormat;
import com.crashlytics.android.Crashlytics;

public class DoneFooterView extends LinearLayout {

	CartPriceInfoView cartPriceInfoView;

	DoneFooterMethodView deliveryMethodView;

	@Translate(R.string.order_recapitulation_delivery_payment)
	TextView deliveryPaymentChangeLabel;

	@Translate(R.string.general_action_change)
	Button deliveryPaymentChangeBtn;

	@Translate(R.string.order_billing_title)
	TextView paymentChangeLabel;

	@Translate(R.string.order_recapitulation_agreements_terms)
	CheckBox agreeTerms;

	@Translate(R.string.order_recapitulation_agreements_terms_link)
	TextView agreeTermsLink;

	TextView deliveryInfoView;

	@Translate(R.string.order_recapitulation_shipping)
	TextView deliveryChangeLabel;

	@Translate(R.string.general_action_change)
	Button deliveryChangeBtn;

	TextView paymentInfoView;

	TextView noteView;

	DoneFooterMethodView paymentMethodView;

	@Translate(R.string.general_action_change)
	Button paymentChangeBtn;

	OrderInfo orderInfo;

	AddressFormat addressFormat;

    JalvivioBus jalvivioBus;

	public DoneFooterView(Context context) {
		super(context);
	}

    /**
     * Runs after the child views are found, so the annotated fields are set before their texts are
     * translated. The price summary starts hidden, and bind fills it without changing its
     * visibility.
     */
    void onInitUi() {
        Translations.translateAnnotations(getContext(), this);
		cartPriceInfoView.setVisibility(GONE);
    }

    /**
     * Needs onInitUi to have run first. The address and note sections are cleared or hidden before
     * being filled, so binding again after the order changes leaves no stale address or note.
     */
    public void bind() {

		if (orderInfo.getOrderPriceInfo() != null) {
			cartPriceInfoView.bind(orderInfo.getOrderPriceInfo());
		}


		OrderInfoResponse.ClientInfo clientInfo = orderInfo.getClientInfo();

        paymentInfoView.setText("");
        if (clientInfo != null && clientInfo.getPaymentAddress() != null) {
            paymentInfoView.setText(addressFormat.formatPaymentAddress(clientInfo.getPaymentAddress()));
        }

        deliveryInfoView.setText("");
        if (clientInfo != null && clientInfo.getDeliveryAddress() != null) {
			deliveryInfoView.setVisibility(VISIBLE);
			deliveryChangeLabel.setVisibility(VISIBLE);
			deliveryChangeBtn.setVisibility(VISIBLE);

            deliveryInfoView.setText(addressFormat.formatDeliveryAddress(clientInfo.getDeliveryAddress()));
        } else {
			deliveryInfoView.setVisibility(GONE);
			deliveryInfoView.setVisibility(GONE);
			deliveryChangeLabel.setVisibility(GONE);
			deliveryChangeBtn.setVisibility(GONE);
        }

        // Note line example: a note "Ring twice" with the label text "Note" shows as "Note:Ring
        // twice". A null client, or a note that addressFormat.isEmpty accepts, hides the line.
        if (clientInfo != null && !addressFormat.isEmpty(clientInfo.getNote())) {
			noteView.setVisibility(VISIBLE);
            noteView.setText(String.format("%s:%s", Translations.getApiText(getContext(), R.string.order_billing_note_info),
                    clientInfo.getNote()));
        } else {
			noteView.setVisibility(GONE);
        }

        // A payment is looked up by both the delivery id and the payment id, and it is bound only
        // when the delivery itself was found. An unknown id is logged to Crashlytics as a
        // non-fatal exception, and the matching method view keeps whatever it showed before.
        if (orderInfo.getDeliveryId() != null) {

            OrderInfoResponse.Delivery delivery = orderInfo.getDelivery(orderInfo.getDeliveryId());
            if (delivery != null) {
                deliveryMethodView.bind(delivery, orderInfo.getBranch());

                if (orderInfo.getPaymentId() != null) {
                    OrderInfoResponse.Payment payment = orderInfo.getPayment(orderInfo.getDeliveryId(), orderInfo.getPaymentId());
                    if (payment != null) {
                        paymentMethodView.bind(payment, null);
                    } else {
                        Crashlytics.getInstance().core.logException(new IllegalArgumentException("Unknown payment type with ID " + orderInfo.getPaymentId()));
                    }
                }
            } else {
                Crashlytics.getInstance().core.logException(new IllegalArgumentException("Unknown delivery type with ID " + orderInfo.getDeliveryId()));
            }
        }
    }

    /**
     * Runs when the payment or delivery change button is clicked.
     */
    public void changeInfo() {
        this.jalvivioBus.post(new CartChangeStepEvent(2));
    }

    /**
     * Runs when the combined delivery-and-payment change button is clicked.
     */
    public void changeMethod() {
        this.jalvivioBus.post(new CartChangeStepEvent(1));
    }
}
