/*
 * Wires the delivery-and-payment step fragment on top of CartDeliveryFragment. init_ assigns the
 * helpers and the shared method adapter and registers with this instance's notifier. It then
 * restores the three instance-state fields, all before super.onCreate. After the view exists,
 * onViewChanged fills methodsList and the common cart views, hooks the next button and calls
 * prepareView. onSaveInstanceState stores deliveryBranchId, paymentMethodId and deliveryMethodId
 * under keys equal to their names, which restoreSavedInstanceState_ reads back.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivio.adapter.MethodAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.view.CartInvalidView;
import com.jalvivio.view.PriceView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartDeliveryFragment_
    extends CartDeliveryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration in init_ and calls onViewChanged from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current through init_ and super.onCreate, and the previous one is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView, while
        // contentView_ is unset.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, fragment_card is inflated without attaching it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(getActivity());
        trackers = Trackers_.getInstance_(getActivity());
        orderInfo = OrderInfo_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        methodAdapter = MethodAdapter_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        // Restores the state last, before super.onCreate, so prepareMethods later sees the kept
        // ids instead of the -1 and null defaults.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CartDeliveryFragment_ .FragmentBuilder_ builder() {
        return new CartDeliveryFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        invalidView = ((CartInvalidView) hasViews.findViewById(R.id.invalid));
        invalidLabelsContainer = hasViews.findViewById(R.id.invalid_labels);
        label2 = ((TextView) hasViews.findViewById(R.id.label2));
        nextButton = ((Button) hasViews.findViewById(R.id.next));
        priceView = ((PriceView) hasViews.findViewById(R.id.cart_total_price));
        label1 = ((TextView) hasViews.findViewById(R.id.label1));
        // methodsList must be set here because prepareView adds the header and adapter to it.
        methodsList = ((ListView) hasViews.findViewById(R.id.method_list));
        View view_next = hasViews.findViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CartDeliveryFragment_.this.next();
                }

            });
        }
        // prepareView runs after every lookup and listener is in place.
        prepareView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        inflator.inflate(R.menu.card, menu);
        super.onCreateOptionsMenu(menu, inflator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            // action_next returns true after next(), and other items go to the superclass.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in restoreSavedInstanceState_, or the kept choices are
        // lost on recreation.
        outState.putString("deliveryBranchId", deliveryBranchId);
        outState.putInt("paymentMethodId", paymentMethodId);
        outState.putInt("deliveryMethodId", deliveryMethodId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle, as on first creation, leaves the defaults in place.
        if (savedInstanceState == null) {
            return ;
        }
        deliveryBranchId = savedInstanceState.getString("deliveryBranchId");
        paymentMethodId = savedInstanceState.getInt("paymentMethodId");
        deliveryMethodId = savedInstanceState.getInt("deliveryMethodId");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CartDeliveryFragment_ .FragmentBuilder_, CartDeliveryFragment>
    {


        @Override
        public CartDeliveryFragment build() {
            // Builds this subclass with the builder's arguments bundle so the wiring above
            // applies.
            CartDeliveryFragment_ fragment_ = new CartDeliveryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
