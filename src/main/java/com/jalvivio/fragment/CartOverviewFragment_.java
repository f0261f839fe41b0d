/*
 * Wires CartOverviewFragment to its layout, shared instances, options menu and bus. onCreate
 * installs this instance's OnViewChangedNotifier while init_ registers the fragment as a listener
 * and assigns the singletons, then restores the previous notifier. After onCreateView supplies
 * fragment_cart_overview, onViewCreated fires onViewChanged. That method looks up the views, hooks
 * up the next button, and only then calls prepareView and onInitUi, so both can rely on bound
 * views. The cart menu's clear action is routed to clear(), and FragmentBuilder_ creates instances
 * with arguments.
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

import com.jalvivio.adapter.CartProductAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.event.TrashCartEvent;
import com.jalvivio.request.CartEmptyRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.view.CartInvalidView;
import com.jalvivio.view.PriceView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartOverviewFragment_
        extends CartOverviewFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * This notifier receives the listener registered in init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration inside init_ go to this fragment's notifier;
        // restoring afterwards gives the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }

        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the parent creates no view, the overview layout is inflated instead, without
            // being attached to container.
            contentView_ = inflater.inflate(R.layout.fragment_cart_overview, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later lookups return null instead of reaching the destroyed view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The shared instances are assigned here, before super.onCreate runs.
        orderInfo = OrderInfo_.getInstance_(getActivity());
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        trackers = Trackers_.getInstance_(getActivity());
        bulk = Bulk_.getInstance_(getActivity());
        cartSingleton = CartSingleton_.getInstance_(getActivity());
        cartEmptyRequest = CartEmptyRequest_.getInstance_(getActivity());
        cartProductAdapter = CartProductAdapter_.getInstance_(getActivity());
        // Without this call the options menu callbacks below would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so onViewChanged can find every view through this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups go through findViewById above, so they search the inflated content view.
        label1 = ((TextView) hasViews.findViewById(R.id.label1));
        invalidView = ((CartInvalidView) hasViews.findViewById(R.id.invalid));
        priceView = ((PriceView) hasViews.findViewById(R.id.cart_total_price));
        label2 = ((TextView) hasViews.findViewById(R.id.label2));
        invalidLabelsContainer = ((View) hasViews.findViewById(R.id.invalid_labels));
        nextButton = ((Button) hasViews.findViewById(R.id.next));
        productsView = ((ListView) hasViews.findViewById(R.id.products_list));
        // This is the same view as nextButton; the null check means no listener is set when the
        // layout lacks it.
        View view_next = (View) hasViews.findViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CartOverviewFragment_.this.next();
                }
            });
        }
        // prepareView runs only here, after productsView and the other fields are bound, and
        // onInitUi runs after it.
        prepareView();
        onInitUi();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The cart menu is inflated before the parent adds its own items.
        menuInflater.inflate(R.menu.cart, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // An item counts as handled unless it falls to the parent, whose answer is then returned.
        boolean handledSelection = true;
        switch (menuItem.getItemId()) {
            case R.id.action_clear_cart:
                clear();
                break;

            default:
                handledSelection = super.onOptionsItemSelected(menuItem);
                break;
        }

        return handledSelection;
    }

    @Subscribe
    @Override
    public void onOrderInfoUpdated(final OrderInfoUpdateEvent event) {
        super.onOrderInfoUpdated(event);
    }

    @Subscribe
    @Override
    public void onTrashCartConfirmation(final TrashCartEvent event) {
        super.onTrashCartConfirmation(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CartOverviewFragment>
    {


        @Override
        public CartOverviewFragment build() {
            CartOverviewFragment_ fragment_ = new CartOverviewFragment_();
            // args is the Bundle the builder collected, and it becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
