/*
 * Wires up the billing checkout fragment's collaborators, views, click handlers, menu and activity
 * results on top of CartBillingFragment. During onCreate, init_ assigns the shared helpers and
 * registers this object with a private OnViewChangedNotifier that is current only while init_ and
 * super.onCreate run. After the view is created, notifyViewChanged calls back into onViewChanged,
 * which fills the inherited view fields from contentView_, attaches the click listeners, and then
 * runs prepareView and onInitUi. findViewById searches contentView_, so lookups work only between
 * onCreateView and onDestroyView. onActivityResult sends request codes 1 to 3 to the
 * payment-address, delivery-address and sign-in handlers.
 */
package com.jalvivio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.AddressRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.utils.AddressFormat_;
import com.jalvivio.view.CartInvalidView;
import com.jalvivio.view.CartPageIndicatorView;
import com.jalvivio.view.PriceView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartBillingFragment_
    extends CartBillingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_. It belongs to this instance, so
     * notifyViewChanged in onViewCreated reaches this fragment's onViewChanged and no other
     * component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by findViewById. It is null before onCreateView and after onDestroyView, and
     * lookups return null in both states.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Overridden so that the HasViews lookups in onViewChanged search this fragment's own inflated
     * layout.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view. If it returns null,
        // fragment_cart_billing is inflated with attachToRoot false, because the fragment
        // container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cart_billing, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so any findViewById call after this point returns
        // null instead of views from a destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Assigns the user preferences wrapper and the shared helpers, which are fetched through
     * getInstance_ with the hosting activity. These must be set before super.onCreate and before
     * prepareView/onInitUi read them.
     */
    private void init_(Bundle savedInstanceState) {
        user = new User_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderInfo = OrderInfo_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        bulk = Bulk_.getInstance_(getActivity());
        trackers = Trackers_.getInstance_(getActivity());
        addressFormat = AddressFormat_.getInstance_(getActivity());
        addressRequest = AddressRequest_.getInstance_(getActivity());
        // Without this flag the framework would not call onCreateOptionsMenu, and the action_next
        // item would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the new view, which triggers onViewChanged with
        // this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CartBillingFragment_ .FragmentBuilder_ builder() {
        return new CartBillingFragment_ .FragmentBuilder_();
    }

    /**
     * Each field is looked up by id and cast to its widget type, and a missing id leaves the field
     * null. paymentInfoChangeButton and paymentInfoChange both read R.id.payment_info_change, so
     * they refer to the same Button.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        invalidView = ((CartInvalidView) hasViews.findViewById(R.id.invalid));
        label2 = ((TextView) hasViews.findViewById(R.id.label2));
        nextButton = ((Button) hasViews.findViewById(R.id.next));
        invalidLabelsContainer = hasViews.findViewById(R.id.invalid_labels);
        label1 = ((TextView) hasViews.findViewById(R.id.label1));
        priceView = ((PriceView) hasViews.findViewById(R.id.cart_total_price));
        paymentSurname = ((EditText) hasViews.findViewById(R.id.payment_surname));
        paymentName = ((EditText) hasViews.findViewById(R.id.payment_name));
        paymentInfoChangeButton = ((Button) hasViews.findViewById(R.id.payment_info_change));
        paymentCompanyEnabled = ((CheckBox) hasViews.findViewById(R.id.payment_company_enable));
        deliveryName = ((EditText) hasViews.findViewById(R.id.delivery_name));
        paymentInfoChange = ((Button) hasViews.findViewById(R.id.payment_info_change));
        paymentStreet = ((EditText) hasViews.findViewById(R.id.payment_street));
        loginInfoPerex = ((TextView) hasViews.findViewById(R.id.login_info_perex));
        paymentCompanyInfo = ((LinearLayout) hasViews.findViewById(R.id.payment_info));
        loginView = ((RelativeLayout) hasViews.findViewById(R.id.login));
        deliveryCity = ((EditText) hasViews.findViewById(R.id.delivery_city));
        deliveryInfoChangeButton = ((Button) hasViews.findViewById(R.id.delivery_info_change));
        noteLabel = ((TextView) hasViews.findViewById(R.id.note_label));
        pageIndicatorView = ((CartPageIndicatorView) hasViews.findViewById(R.id.page_indicator));
        deliveryEnabled = ((CheckBox) hasViews.findViewById(R.id.delivery_enable));
        deliveryCompany = ((EditText) hasViews.findViewById(R.id.delivery_company));
        deliverySurname = ((EditText) hasViews.findViewById(R.id.delivery_surname));
        signIn = ((Button) hasViews.findViewById(R.id.sign_in));
        paymentInfoChangeLabel = ((TextView) hasViews.findViewById(R.id.payment_info_change_label));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll_container));
        deliveryInfo = ((LinearLayout) hasViews.findViewById(R.id.delivery_info));
        paymentEmail = ((EditText) hasViews.findViewById(R.id.payment_email));
        paymentPhone = ((EditText) hasViews.findViewById(R.id.payment_phone));
        deliveryStreet = ((EditText) hasViews.findViewById(R.id.delivery_street));
        loginInfoTitle = ((TextView) hasViews.findViewById(R.id.login_info_title));
        note = ((EditText) hasViews.findViewById(R.id.note));
        deliveryPostal = ((EditText) hasViews.findViewById(R.id.delivery_postal));
        paymentPostal = ((EditText) hasViews.findViewById(R.id.payment_postal));
        deliveryInfoChangeLabel = ((TextView) hasViews.findViewById(R.id.delivery_info_change_label));
        paymentCompanyId = ((EditText) hasViews.findViewById(R.id.payment_company_id));
        paymentCity = ((EditText) hasViews.findViewById(R.id.payment_city));
        deliveryPhone = ((EditText) hasViews.findViewById(R.id.delivery_phone));
        paymentCompanyVatId = ((EditText) hasViews.findViewById(R.id.payment_company_vat_id));
        paymentCompany = ((EditText) hasViews.findViewById(R.id.payment_company));
        // Each listener is attached only if its view exists in the layout, and every tap forwards
        // to the matching superclass method.
        View view_next = hasViews.findViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.next();
                }

            });
        }
        View view_delivery_enable = hasViews.findViewById(R.id.delivery_enable);
        if (view_delivery_enable!= null) {
            view_delivery_enable.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.enableDeliveryInfo();
                }

            });
        }
        View view_payment_company_enable = hasViews.findViewById(R.id.payment_company_enable);
        if (view_payment_company_enable!= null) {
            view_payment_company_enable.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.enablePaymentCompany();
                }

            });
        }
        View view_sign_in = hasViews.findViewById(R.id.sign_in);
        if (view_sign_in!= null) {
            view_sign_in.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.signIn();
                }

            });
        }
        View view_payment_info_change = hasViews.findViewById(R.id.payment_info_change);
        if (view_payment_info_change!= null) {
            view_payment_info_change.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.changePaymentInfo();
                }

            });
        }
        View view_delivery_info_change = hasViews.findViewById(R.id.delivery_info_change);
        if (view_delivery_info_change!= null) {
            view_delivery_info_change.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartBillingFragment_.this.changeDeliveryInfo();
                }

            });
        }
        // Runs after every field and listener is assigned, because prepareView and onInitUi read
        // those fields. prepareView runs before onInitUi.
        prepareView();
        onInitUi();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        // The user menu is inflated before the superclass adds its own items.
        inflator.inflate(R.menu.user, menu);
        super.onCreateOptionsMenu(menu, inflator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_next is consumed here with the result true and goes to next(). Any other item is
        // handed to the superclass, and its result is returned.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_next:
                this.next();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Subscribe
    @Override
    public void onOrderInfoUpdated(OrderInfoUpdateEvent event) {
        super.onOrderInfoUpdated(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first. Request code 1 then goes to the payment-address
        // handler, 2 to the delivery-address handler and 3 to the sign-in handler, each receiving
        // only resultCode. Any other code is ignored, and the Intent is not forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onPaymentAddressSelected(resultCode);
                break;
            case 2:
                onDeliveryAddressSelected(resultCode);
                break;
            case 3:
                onSignedIn(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Builder whose args bundle becomes the new fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CartBillingFragment_ .FragmentBuilder_, CartBillingFragment>
    {


        @Override
        public CartBillingFragment build() {
            // Instantiates this subclass rather than CartBillingFragment, so the view and listener
            // wiring above takes effect.
            CartBillingFragment_ fragment_ = new CartBillingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
