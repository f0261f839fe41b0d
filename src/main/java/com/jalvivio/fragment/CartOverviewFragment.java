/*
 * Shows the first cart step: a product list with a step indicator as header, and a discount list
 * and a column of widget views as footers, all refreshed from orderInfo in update(). Moving
 * forward posts a CartChangeStepEvent on the bus, and only while orderInfo is not invalid.
 * Emptying the cart goes through a confirmation dialog whose TrashCartEvent reaches
 * onTrashCartConfirmation. That method zeroes the local product count and runs CartEmptyRequest
 * through a SpiceManager started in onStart. On success the hosting activity is finished and the
 * returned cart is stored in cartSingleton.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvivio.adapter.CartProductAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.TrashCartEvent;
import com.jalvivio.fragment.dialog.TrashCartDialogFragment_;
import com.jalvivio.models.CartWidget;
import com.jalvivio.request.CartEmptyRequest;
import com.jalvivio.response.CartResponse;
import com.jalvivio.service.spice.ProductSpiceService;
import com.jalvivio.storage.CartSingleton;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.CartPageIndicatorView;
import com.jalvivio.view.CartPageIndicatorView_;
import com.jalvivio.view.DiscountListView;
import com.jalvivio.view.DiscountListView_;
import com.jalvivio.view.widget.cart.CartWidgetView;
import com.jalvivio.view.widget.cart.VoucherAddWidgetView_;
import com.jalvivio.view.widget.cart.VoucherWidgetView_;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

public class CartOverviewFragment extends AbstractCartFragment {

    ListView productsView;

    CartProductAdapter cartProductAdapter;

    CartEmptyRequest cartEmptyRequest;

    CartSingleton cartSingleton;

    /**
     * Built once in onCreate, started in onStart and told to stop in onStop.
     */
    private SpiceManager mSpiceService;

    private DiscountListView mDiscountListView;
    private CartPageIndicatorView mCartPageIndicatorView;

    private LinearLayout widgetList;

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CART);
    }

    void onInitUi(){
        // Applies translated texts to this fragment's annotated fields; it is called right after
        // prepareView, once the views are bound.
        Translations.translateAnnotations(getActivity(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Replaces the clear-cart menu item's title with its translated text each time the menu is
        // prepared.
        Translations.translateMenu(getActivity(), menu,
                R.id.action_clear_cart, R.string.order_cart_action_clear_cart);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpiceService = new SpiceManager(ProductSpiceService.class);
    }

    @Override
    public void onStart() {
        mSpiceService.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceService.shouldStop();
        super.onStop();
    }

    @Override
    public void prepareView() {
        super.prepareView();

        // This must run after productsView is bound, because the header and footers are attached
        // to it here, before setAdapter is called.
        mCartPageIndicatorView = CartPageIndicatorView_.build(getActivity());
        mCartPageIndicatorView.setListener(new CartPageIndicatorView.OnIndicatorIconClickListener() {
            @Override
            public void onIndicatorIconClick(int position) {
                // From this step only positions 0 and 1 lead anywhere, and only when the order is
                // valid; for example, tapping position 2 posts nothing.
                if (canNext() && position <= 1) {
                    jalvivioBus.post(new CartChangeStepEvent(position));
                }
            }
        });
        productsView.addHeaderView(mCartPageIndicatorView);

        mDiscountListView = DiscountListView_.build(getActivity());
        productsView.addFooterView(mDiscountListView);

        // Holds the cart widget views that update() fills; footers show in the order they are
        // added, so it sits below the discount list.
        widgetList = new LinearLayout(getActivity());
        widgetList.setOrientation(LinearLayout.VERTICAL);
        productsView.addFooterView(widgetList);

        productsView.setAdapter(cartProductAdapter);
    }

    /**
     * On success the hosting activity is finished and the cart from the response becomes the
     * stored cart.
     */
    RequestListener<CartResponse> cartEmptyListener = new RequestListener<CartResponse>() {
        @Override
        public void onRequestFailure(SpiceException e) {
        }

        @Override
        public void onRequestSuccess(CartResponse cartResponse) {
            getActivity().finish();

            cartSingleton.setCart(cartResponse.getCart());
        }
    };

    /**
     * Only opens the confirmation dialog; the cart is emptied when its TrashCartEvent arrives.
     */
    public void clear(){
        TrashCartDialogFragment_
                .builder()
                .build()
                .show(getFragmentManager(), "tcd");
    }

    @Subscribe
    public void onTrashCartConfirmation(TrashCartEvent event){
        // The count is set to 0 at once, before the server has answered.
        cartSingleton.getCart().setCartProductCount(0);
        mSpiceService.execute(cartEmptyRequest, cartEmptyListener);
    }

    public void next(){
        if (canNext()) {
            jalvivioBus.post(new CartChangeStepEvent(1));
        }
    }

    @Override
    protected boolean canNext() {
        // True while orderInfo is not invalid; both next() and the indicator click check it.
        return !orderInfo.isInvalid();
    }

    @Override
    protected void update() {
        super.update();

        // Marks step 0, the overview, as the current step.
        mCartPageIndicatorView.bind(0);
        mDiscountListView.bind(orderInfo.getDiscounts());

        // Widget views are rebuilt only when the order carries a widget list.
        if (orderInfo.getWidgets() != null) {
            widgetList.removeAllViews();

            for (CartWidget cartWidget : orderInfo.getWidgets()) {
                CartWidgetView cartWidgetView = null;

                // Only the "voucher_add" and "voucher" types get a view; any other type leaves
                // cartWidgetView null, and that widget is skipped.
                switch (cartWidget.getType()) {
                    case "voucher_add":
                        cartWidgetView = VoucherAddWidgetView_.build(getActivity());
                        break;
                    case "voucher":
                        cartWidgetView = VoucherWidgetView_.build(getActivity());
                        break;
                }

                if (cartWidgetView != null) {
                    cartWidgetView.bind(cartWidget);
                    widgetList.addView(cartWidgetView);
                }
            }
        }

        cartProductAdapter.bind(orderInfo.getProducts());
    }
}
