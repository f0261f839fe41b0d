/*
 * Shows the final cart step. The product list has a step indicator header and footers for
 * discounts, read-only voucher widgets and a done footer holding the terms checkbox and link.
 * Pressing next disables the button and runs validation on the terms checkbox. Success posts
 * OrderSendEvent; a validation failure or a later OrderSendFailedEvent enables the button again.
 * The list content is bound both when the view is prepared and on each update().
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivio.activity.PageActivity_;
import com.jalvivio.adapter.CartProductAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.OrderSendEvent;
import com.jalvivio.event.OrderSendFailedEvent;
import com.jalvivio.models.CartWidget;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.CheckboxRule;
import com.jalvivio.view.CartPageIndicatorView;
import com.jalvivio.view.CartPageIndicatorView_;
import com.jalvivio.view.DiscountListView;
import com.jalvivio.view.DiscountListView_;
import com.jalvivio.view.DoneFooterView;
import com.jalvivio.view.DoneFooterView_;
import com.jalvivio.view.widget.cart.CartWidgetView;
import com.jalvivio.view.widget.cart.VoucherWidgetView;
import com.jalvivio.view.widget.cart.VoucherWidgetView_;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CartRecaputilationFragment extends AbstractCartFragment implements Validator.ValidationListener {

    ListView productsList;

    CheckBox agreeTerms;

    TextView terms;

    CartProductAdapter cartProductAdapter;

    Configuration_ configuration;

    private LinearLayout widgetList;

    private CartPageIndicatorView mCartPageIndicatorView;

    private DiscountListView mDiscountListView;

    private DoneFooterView mDoneFooterView;

    /**
     * Created in onCreate with this fragment as both its source and its listener; the terms rule
     * is added in prepareView.
     */
    Validator validator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_SUMMARY);
    }

    @Override
    public void prepareView() {
        super.prepareView();

        // Translation is applied here, since no separate onInitUi step follows for this fragment.
        Translations.translateAnnotations(getActivity(), this);

        mCartPageIndicatorView = CartPageIndicatorView_.build(getActivity());
        mCartPageIndicatorView.setListener(new CartPageIndicatorView.OnIndicatorIconClickListener() {
            @Override
            public void onIndicatorIconClick(int position) {
                // Any step can be chosen from here, as long as the order is not invalid.
                if (!orderInfo.isInvalid()) {
                    jalvivioBus.post(new CartChangeStepEvent(position));
                }
            }
        });
        productsList.addHeaderView(mCartPageIndicatorView);

        mDiscountListView = DiscountListView_.build(getActivity());
        productsList.addFooterView(mDiscountListView);

        widgetList = new LinearLayout(getActivity());
        widgetList.setOrientation(LinearLayout.VERTICAL);
        productsList.addFooterView(widgetList);

        // Added last, so the done footer sits below the discount list and the widgets.
        mDoneFooterView = DoneFooterView_.build(getActivity());
        productsList.addFooterView(mDoneFooterView);

        productsList.setAdapter(cartProductAdapter);

        // The checkbox and terms text live inside the done footer, so terms replaces the view
        // bound from the fragment layout.
        agreeTerms = (CheckBox) mDoneFooterView.findViewById(R.id.agree_terms);
        terms = (TextView) mDoneFooterView.findViewById(R.id.terms);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString text = new SpannableString(terms.getText());
        // The span covers the whole text, from 0 to its full length, so all of it is underlined.
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        terms.setText(text);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageActivity_
                        .intent(getActivity())
                        .title(getApiText(R.string.about_terms_conditions))
                        .url(bulk.getTermsAndConditionsUrl())
                        .start();
            }
        });

        // Registers the terms checkbox with the validator under a CheckboxRule whose message is
        // the agree-terms string.
        validator.put(agreeTerms, new CheckboxRule(true, R.string.order_recapitulation_validation_agree_terms));

        nextButton.setText(Translations.getApiText(getActivity(), R.string.order_recapitulation_action_next_step));
        // 20 is in scaled pixels, so the size follows the user's font-size setting.
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // Fills the list as soon as it is prepared; update() binds it again later.
        bindData();
    }

    private void bindData() {
        cartProductAdapter.bind(orderInfo.getProducts());
        mDiscountListView.bind(orderInfo.getDiscounts());

        // The list is cleared before the null check, so an order without widgets shows none.
        widgetList.removeAllViews();
        if (orderInfo.getWidgets() != null) {
            for (CartWidget cartWidget : orderInfo.getWidgets()) {
                CartWidgetView cartWidgetView = null;

                // Only "voucher" widgets appear here, bound and switched to preview mode; other
                // types, "voucher_add" among them, are skipped.
                switch (cartWidget.getType()) {
                    case "voucher":
                        cartWidgetView = VoucherWidgetView_.build(getActivity());
                        cartWidgetView.bind(cartWidget);
                        ((VoucherWidgetView) cartWidgetView).setPreviewMode();
                        break;
                }

                if (cartWidgetView != null) {
                    widgetList.addView(cartWidgetView);
                }
            }
        }

        mDoneFooterView.bind();
    }

    public void next(){
        // Disabled first so a second tap cannot start another validation. It is enabled again on a
        // validation failure or a failed send.
        nextButton.setEnabled(false);

        validator.validate();
    }

    @Override
    protected boolean canNext() {
        // Always true; the real gate is the terms validation that next() starts.
        return true;
    }

    @Override
    public void onValidationSucceeded() {
        // The button stays disabled here; in this class only OrderSendFailedEvent enables it
        // again.
        jalvivioBus.post(new OrderSendEvent());
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only the first error is shown: the list scrolls to the row holding its view, and a short
        // toast shows its message.
        if (errors.size() > 0) {
            ValidationError error = errors.get(0);
            productsList.smoothScrollToPosition(productsList.getPositionForView(error.getView()));
            Toast.makeText(getActivity(), error.getCollatedErrorMessage(getActivity()), Toast.LENGTH_SHORT).show();
        }
        nextButton.setEnabled(true);
    }

    @Subscribe
    public void onOrderSendFailed(OrderSendFailedEvent event) {
        nextButton.setEnabled(true);
    }

    @Override
    protected void update() {
        super.update();

        // Marks step 3 as the current step.
        mCartPageIndicatorView.bind(3);

        bindData();
    }
}
