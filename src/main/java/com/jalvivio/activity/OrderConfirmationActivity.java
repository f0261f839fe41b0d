/*
 * Confirms a sent order. onCreate reports the purchase to the trackers only on a first creation
 * that is not a retry. prepareView fills the views from order and from the texts stored in
 * messages, each with a fallback. It shows the bank rows only when the order carries a bank
 * payment, and shows the online payment only when that payment has a URL. next() opens the payment
 * gate in that case and closes the screen in every case.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Price;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.utils.HtmlTagHandler;
import com.jalvivio.view.BankItemView;
import com.jalvivio.view.HtmlTextView;
import com.jalvivio.view.PriceView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order sent: shows the status texts the cart stored in Messages_, the support e-mail, the payment
 * and total, and either the bank transfer details or the online payment that next() opens.
 */
public class OrderConfirmationActivity extends JalvivioActivity {

    /**
     * Each text is read with getOr, so a missing stored value falls back to an API text or to an
     * empty string.
     */
    Messages_ messages;

    ImageView orderIconView;

    TextView orderStatusTitleView;

    TextView orderStatusPerexView;

    HtmlTextView orderEmailView;

    TextView orderPaymentLabel;

    TextView orderPaymentView;

    ImageView orderDirectPaymentIconView;

    TextView orderDirectPaymentTitleView;

    BankItemView orderAccountView;

    BankItemView orderIbanView;

    BankItemView orderVariableSymbolView;

    PriceView orderTotalView;

    Button doneButton;

    /**
     * Per-product tracker info for the checkout step; while it is null the screen is tracked
     * without checkout parameters.
     */
    ArrayList<HashMap<String, ProductDetail.TrackerProductInfo>> productInfoMaps;

    OrderResponse order;

    /**
     * True when the order comes back from a payment retry; it was tracked when it was sent.
     */
    Boolean retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The purchase is tracked once, not again when the screen is re-created.
        if (savedInstanceState == null && !Boolean.TRUE.equals(retry)) {
            // The purchase parameters come from the order's tracker infos.
            trackers.transaction(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_SENT)
                    .addParams(TrackParams.Cart.purchase(-1, order.getTrackerInfos())));
        }
    }

    @Override
    public Trackers.Screen getScreen() {
        // Builds a new screen object on each call, so added parameters do not pile up.
        Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_SENT);
        // The last checkout step follows the four cart steps.
        if (productInfoMaps != null) {
            screen.addParams(TrackParams.Cart.checkout(5, productInfoMaps));
        }
        return screen;
    }

    @Override
    public void prepareView() {
        super.prepareView();

        setupActionBar();

        orderIconView.setImageResource(com.jalvivio.R.drawable.icon_32_succes);
        // Without a stored header, the generic success text is shown.
        orderStatusTitleView.setText(messages.successHeader().getOr(getApiText(R.string.order_order_confirmation_succes_text)));
        // The stored top text is parsed as HTML with HtmlTagHandler; a missing value gives an
        // empty text.
        orderStatusPerexView.setText(Html.fromHtml(messages.successTopText().getOr(""), null, new HtmlTagHandler()));

        // The e-mail text is also HTML, so it may carry markup such as links.
        orderEmailView.setText(Html.fromHtml(order.getEmail(), null, new HtmlTagHandler()));

        orderPaymentLabel.setText(getApiText(R.string.order_delivery_payment_payment_method));
        orderPaymentView.setText(order.getPayment());

        // A null total leaves the total view as the layout defines it.
        Price total = order.getTotal();
        if (total != null) {
            orderTotalView.bind(total);
        }

        OrderResponse.BankPayment bankPayment = order.getBankPayment();
        // All three bank rows share one visibility: a null bankPayment hides all of them.
        int bankVisibility = bankPayment != null ? View.VISIBLE : View.GONE;
        if (bankPayment != null) {
            // Account and bank code are joined with a slash, for example 123 and 0800 give
            // "123/0800".
            orderAccountView.setValue(bankPayment.getAccount() + "/" + bankPayment.getCode());
            orderIbanView.setValue(bankPayment.getIban());
            orderVariableSymbolView.setValue(bankPayment.getSymbol());
        }
        orderAccountView.setVisibility(bankVisibility);
        orderIbanView.setVisibility(bankVisibility);
        orderVariableSymbolView.setVisibility(bankVisibility);

        OrderResponse.DirectPayment directPayment = order.getDirectPayment();
        // A direct payment without a URL counts as none, so its title and icon are hidden and the
        // button reads close.
        if (hasDirectPayment()) {
            orderDirectPaymentTitleView.setText(directPayment.getDescription());
            // The icon is optional; without one, the icon view stays visible but empty.
            if (directPayment.getIcon() != null) {
                Glide.with(this).load(directPayment.getIcon().getUrl()).into(orderDirectPaymentIconView);
            }
            doneButton.setText(getApiText(R.string.general_action_next));
        } else {
            orderDirectPaymentTitleView.setVisibility(View.GONE);
            orderDirectPaymentIconView.setVisibility(View.GONE);
            doneButton.setText(getApiText(R.string.general_action_close));
        }
    }

    /**
     * Opens the online payment when the order has one; the payment gate returns through a deep
     * link.
     */
    public void next() {
        if (hasDirectPayment()) {
            // The payment URL is passed on, and finish runs in both branches, so Back does not
            // return to this confirmation.
            WebviewPaymentGateActivity_.intent(this).url(order.getDirectPayment().getUrl()).start();
        }
        finish();
    }

    private boolean hasDirectPayment() {
        // Needs both a payment and a URL; prepareView and next depend on this same test.
        return order.getDirectPayment() != null && order.getDirectPayment().hasUrl();
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            // The title falls back to the same text as the header.
            getSupportActionBar().setTitle(messages.successTitle().getOr(getApiText(R.string.order_order_confirmation_succes_text)));
        }
    }
}
