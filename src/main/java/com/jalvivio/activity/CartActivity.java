/*
 * Runs a four-step checkout (cart, delivery and payment, billing, recapitulation, going by the
 * titles in setStep) as pages of a view pager. setStep records the step in the shared orderInfo,
 * sets the action bar title, reloads and moves the pager. load builds an order-info request from
 * orderInfo through prepareRequest and runs it next to a bulk cart request on mSpiceManager. A
 * successful order-info response rebuilds the voucher list, is stored in orderInfo and announced
 * with OrderInfoUpdateEvent. Bus events change the step, edit vouchers or send the order, and a
 * sent order opens the confirmation screen. The spice manager is started in onStart, before
 * onResume triggers the first load.
 */
package com.jalvivio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.adapter.CartPageAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.CartCloseEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartInvalidEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.event.OrderSendEvent;
import com.jalvivio.event.OrderSendFailedEvent;
import com.jalvivio.event.VoucherDeletedEvent;
import com.jalvivio.event.VoucherUpdatedEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.CartWidget;
import com.jalvivio.models.Product;
import com.jalvivio.models.Voucher;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.request.BulkRequest;
import com.jalvivio.request.OrderInfoRequest;
import com.jalvivio.request.OrderSendRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.service.spice.OrderSpiceService;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.NonSwipeableViewPager;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Translate(R.string.order_cart_title)
public class CartActivity extends JalvivioActivity implements RequestListener<OrderInfoResponse> {

    /**
     * These views are assigned in the subclass's onViewChanged once the layout is set, so they are
     * null during onCreate.
     */
    NonSwipeableViewPager viewPager;
    ImageButton refresh;
    ProgressBar progressBar;

    Messages_ messages;

    /**
     * Index of the current step, 0 to 3 as titled in setStep. It is read from the "startPage"
     * extra or from saved state before onCreate, and setStep keeps it current so a recreated
     * activity reopens on the same step.
     */
    int startPage = 0;

    /**
     * Created in onCreate, started in onStart and asked to stop in onStop; load and order sending
     * execute on it and rely on onStart having run.
     */
    private SpiceManager mSpiceManager;


    private CartPageAdapter mCartPageAdapter;

    /**
     * Shared checkout state: the current step, selected ids, vouchers and the last response.
     * prepareRequest reads it and onRequestSuccess writes to it.
     */
    OrderInfo orderInfo;

    OrderInfoRequest orderInfoRequest;

    BulkRequest updateCartInfoRequest;

    OrderSendRequest orderSendRequest;

    /**
     * Handles the bulk request that load runs beside the order-info request. Failures are only
     * logged.
     */
    RequestListener<BulkResponse> cartListener = new RequestListener<BulkResponse>() {
        @Override
        public void onRequestFailure(SpiceException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        @Override
        public void onRequestSuccess(BulkResponse response) {
            // Only a response that carries a cart replaces cartSingleton's cart and posts
            // CartCountChangeEvent; otherwise the cart is left as it was.
            if (response.getCart() != null) {
                cartSingleton.setCart(response.getCart());
                jalvivioBus.post(new CartCountChangeEvent());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to exist before onStart calls start on it.
        mSpiceManager = new SpiceManager(OrderSpiceService.class);
        mCartPageAdapter = new CartPageAdapter(getFragmentManager());
        // The step is recorded before any request is built, because prepareRequest turns
        // orderInfo's step into the API step name. Only step 0 is tracked here; other start pages
        // are tracked by onPageSelected when setStep moves the pager away from item 0.
        orderInfo.setStep(startPage);
        if (startPage == 0) {
            trackPage(startPage);
        }
        updateCartInfoRequest.setCartKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-applies the current step, which also reloads order info.
        setStep(startPage);
    }

    void onInitUi() {
        Translations.translateAnnotations(this, this);
    }


    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);
    }

    @Override
    public void onStart() {
        // Shared order state is cleared on every start, before the manager starts. The first load
        // after onResume therefore builds its request from a cleared orderInfo plus the step
        // setStep writes.
        orderInfo.clear();
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void track() {
        //Do nothing
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on step 2 starts one more load with whatever orderInfo holds at that moment.
        if (startPage == 2) {
            load();
        }
    }

    @Override
    protected void prepareView() {
        // Runs from the subclass's onViewChanged after the layout is set. The pager stays
        // invisible until the first successful order-info response shows it.
        super.prepareView();
        setupActionBar();
        viewPager.setAdapter(mCartPageAdapter);
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setCurrentItem(0);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves down one step, e.g. from 3 to 2, and setStep reloads for that step. Only step
        // 0 leaves the activity.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            setStep(viewPager.getCurrentItem() - 1);
        }
    }


    @Override
    public void onRequestFailure(SpiceException e) {
        // Swaps the progress bar back for the refresh button so the user can retry through
        // refresh().
        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        // A JalvivioRestException cause shows its own message, and code ERROR_CART_EMPTY also
        // closes the activity. Any other cause shows the generic API error text. Every failure is
        // logged.
        if (e.getCause() instanceof JalvivioRestException) {
            JalvivioRestException error = ((JalvivioRestException) e.getCause());
            error.getError();
            Log.w("CartActivity", "Error code:" + error.getError().getCode() + " msg:" + error.getError().getMessage(), e.getCause());
            Toast.makeText(getApplicationContext(), e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            if (error.getError().getCode().equals("ERROR_CART_EMPTY")) {
                finish();
            }
        } else {
            Toast.makeText(this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();

        }
        Crashlytics.getInstance().core.logException(e);
    }

    @Override
    public void onRequestSuccess(OrderInfoResponse response) {
        if (response != null) {
            // The voucher list is rebuilt from the response each time. Only widgets typed
            // "voucher" are copied, and each one is cast to VoucherWidget. Null widgets are
            // skipped.
            orderInfo.getVouchers().clear();
            if (response.getWidgets() != null) {
                for (CartWidget widget : response.getWidgets()) {
                    if (widget != null) {
                        if (widget.getType().equals("voucher")) {
                            CartWidget.VoucherWidget voucherWidget = (CartWidget.VoucherWidget) widget;
                            Voucher v = new Voucher();
                            v.setData(voucherWidget.getData());
                            v.setItemId(voucherWidget.getItemId());
                            v.setValues(voucherWidget.getValues());
                            orderInfo.getVouchers().add(v);
                        }
                    }
                }
            }
            progressBar.setVisibility(View.GONE);
            // The response is stored before OrderInfoUpdateEvent is posted so subscribers reading
            // orderInfo see the new data.
            orderInfo.setResponse(response);
            jalvivioBus.post(new OrderInfoUpdateEvent());
            viewPager.setVisibility(View.VISIBLE);
        }
        // The event type follows the pager position: 1 gives checkout_init, 2 gives
        // payment_info_add, and any other position stays undefined. It is sent only when the
        // response carries trackers.
        Trackers.EventType eType = Trackers.EventType.undefined;
        switch (viewPager.getCurrentItem()) {
            case 1:
                eType = Trackers.EventType.checkout_init;
                break;
            case 2:
                eType = Trackers.EventType.payment_info_add;
                break;
        }

        if (response != null && response.getTrackers() != null) {
            Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CART);
            screen.addParams(new TrackParams.ProductTrackDatas(response.getTrackers()));
            trackers.event(screen, Trackers.Category.PRODUCTS, null, null, eType);
        }
    }


    @Subscribe
    public void onCartClose(CartCloseEvent event) {
        // Opens product detail for the event's product; FLAG_ACTIVITY_CLEAR_TOP drops activities
        // above an existing detail instance in the task. The cart then finishes.
        DetailActivity_
                .intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .title(event.name)
                .product(event.product)
                .key("product_id")
                .start();
        finish();
    }


    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        // Only updates that ask for a reload trigger load; the rest are ignored here.
        if (event.requestReload) {
            load();
        }
    }

    @Subscribe
    public void onVoucherUpdated(VoucherUpdatedEvent event) {
        // Upserts by item id, e.g. [A, B] updated with B' gives [A, B'], and adding C gives [A,
        // B', C]. load then sends the list, and the next response rebuilds it.
        int index = -1;
        for (int i = 0; i < orderInfo.getVouchers().size(); ++i) {
            if (orderInfo.getVouchers().get(i).getItemId().equals(event.getVoucher().getItemId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            orderInfo.getVouchers().set(index, event.getVoucher());
        } else {
            orderInfo.getVouchers().add(event.getVoucher());
        }
        load();
    }

    @Subscribe
    public void onVoucherDeleted(VoucherDeletedEvent event) {
        // Removes the first voucher with a matching item id. The reload runs even when nothing
        // matched.
        int index = 0;
        while (index < orderInfo.getVouchers().size()) {
            if (orderInfo.getVouchers().get(index).getItemId().equals(event.getItemId())) {
                orderInfo.getVouchers().remove(index);
                break;
            }
            index++;
        }
        load();
    }

    @Subscribe
    public void onCartInvalid(CartInvalidEvent event) {
        Toast.makeText(getApplicationContext(), getApiText(R.string.order_cart_validation_cart_invalid), Toast.LENGTH_SHORT).show();
        Crashlytics.getInstance().core.log(Log.WARN, "CartActivity", getApiText(R.string.order_cart_validation_cart_invalid));
        finish();
    }

    @Subscribe
    public void onCartStepChange(CartChangeStepEvent event) {
        setStep(event.step);
    }

    @Subscribe
    public void onOrderSend(OrderSendEvent event) {
        // The request fills itself from orderInfo before it runs.
        refresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        orderSendRequest.loadFromOrderInfo();
        mSpiceManager.execute(orderSendRequest, new RequestListener<OrderResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // On failure the refresh button comes back, and OrderSendFailedEvent is posted so
                // subscribers can react.
                progressBar.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                Toast.makeText(CartActivity.this, getApiText(R.string.general_error_order_send), Toast.LENGTH_SHORT).show();
                Crashlytics.getInstance().core.logException(e);
                jalvivioBus.post(new OrderSendFailedEvent());
            }

            @Override
            public void onRequestSuccess(OrderResponse response) {
                progressBar.setVisibility(View.GONE);
                // The result texts go into Messages_ preferences in one apply. Without settings
                // nothing is written, so previously stored texts remain.
                if (response.getSettings() != null) {
                    OrderResponse.Settings settings = response.getSettings();
                    messages
                            .edit()
                            .successTitle().put(settings.getSuccessTitle())
                            .successHeader().put(settings.getSuccessHeader())
                            .successTopText().put(settings.getSuccessTopText())
                            .successBottomText().put(settings.getSuccessBottomText())
                            .successPaymentHeader().put(settings.getSuccessPaymentHeader())
                            .successPaymentTopText().put(settings.getSuccessPaymentTopText())
                            .failureTitle().put(settings.getFailureTitle())
                            .failurePaymentHeader().put(settings.getFailurePaymentHeader())
                            .failurePaymentTopText().put(settings.getFailurePaymentTopText())
                            .apply();
                }

                Toast.makeText(getApplicationContext(), getApiText(R.string.order_order_confirmation_succes_text), Toast.LENGTH_SHORT).show();
                // The confirmation screen gets the order response and the product maps built by
                // TrackParams.Cart.checkout with step 0 from orderInfo. The raw ArrayList cast
                // suits the builder's parameter. The cart then finishes.
                OrderConfirmationActivity_
                        .intent(CartActivity.this)
                        .order(response)
                        .productInfoMaps((ArrayList) TrackParams.Cart.checkout(0, orderInfo).getProductInfoMaps())
                        .start();

                finish();
            }
        });

    }

    public void refresh() {
        load();
    }


    /**
     * Shows progress, rebuilds the request from orderInfo, then runs both requests. The order-info
     * result goes to this activity's listener methods and the bulk result goes to cartListener.
     */
    private void load() {
        refresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        prepareRequest(orderInfo, orderInfoRequest);
        mSpiceManager.execute(orderInfoRequest, this);
        mSpiceManager.execute(updateCartInfoRequest, cartListener);
    }


    /**
     * Static, so the same mapping can be used outside this activity. The request is cleared first
     * so nothing from an earlier call survives, and then the step name is set. The remaining
     * fields are copied only once orderInfo holds a response; before that only the step is sent.
     */
    public static void prepareRequest(OrderInfo orderInfo, OrderInfoRequest orderInfoRequest) {
        orderInfoRequest.clear();
        orderInfoRequest.setStep(CartPageAdapter.getStepApiName(orderInfo.getStep()));
        if (orderInfo.getResponse() != null) {
            List<Product> list = new ArrayList<Product>();
            if (orderInfo.getProducts() != null) {
                // Each order product becomes a request Product with id, variant id and count.
                for (OrderInfoResponse.Product product : orderInfo.getProducts()) {
                    Product p = new Product();
                    p.setProductId(product.getId());
                    p.setVariantId(product.getVariantId());
                    p.setCount(product.getCount());
                    list.add(p);
                }
                orderInfoRequest.setProducts(list);
            } else {
                orderInfoRequest.setProducts(null);
            }

            // Delivery id, branch id and payment id are each copied, or explicitly nulled when
            // absent.
            if (orderInfo.getDeliveryId() != null) {
                orderInfoRequest.setDeliverId(orderInfo.getDeliveryId());
            } else {
                orderInfoRequest.setDeliverId(null);
            }

            if (orderInfo.getDeliveryBranchId() != null) {
                orderInfoRequest.setDeliveryBranchId(orderInfo.getDeliveryBranchId());
            } else {
                orderInfoRequest.setDeliveryBranchId(null);
            }

            if (orderInfo.getPaymentId() != null) {
                orderInfoRequest.setPaymentId(orderInfo.getPaymentId());
            } else {
                orderInfoRequest.setPaymentId(null);
            }

            // Vouchers are sent only when the list is non-empty, and as null otherwise.
            if (orderInfo.getVouchers().size() > 0) {
                orderInfoRequest.setVouchers(orderInfo.getVouchers());
            } else {
                orderInfoRequest.setVouchers(null);
            }

            // Client info fields are set only when non-null; absent ones keep whatever clear()
            // left.
            if (orderInfo.getClientInfo() != null) {
                OrderInfoResponse.ClientInfo clientInfo = orderInfo.getClientInfo();
                if (clientInfo.getPaymentAddress() != null) {
                    orderInfoRequest.setPaymentAddress(clientInfo.getPaymentAddress());
                }
                if (clientInfo.getDeliveryAddress() != null) {
                    orderInfoRequest.setDeliveryAddress(clientInfo.getDeliveryAddress());
                }
                if (clientInfo.getNote() != null) {
                    orderInfoRequest.setNote(clientInfo.getNote());
                }
            }
        }
    }


    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Saves the step, hides the keyboard of the focused view and picks the title for steps 0 to 3;
     * any other step gets a null title. The step goes into orderInfo before load so the request
     * carries it. Moving the pager last makes onPageSelected track the page when the position
     * changes.
     */
    public void setStep(int step) {
        startPage = step;
        String title = null;

        if (getWindow().getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        switch (step) {
            case 0:
                title = getApiText(R.string.order_cart_title);
                break;
            case 1:
                title = getApiText(R.string.order_delivery_payment_title);
                break;
            case 2:
                title = getApiText(R.string.order_billing_title);
                break;
            case 3:
                title = getApiText(R.string.order_recapitulation_title);
                break;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        orderInfo.setStep(step);
        load();
        viewPager.setCurrentItem(step);
    }


    /**
     * Maps pages 0 to 3 to screen types, and anything else to UNDEFINED. The checkout step sent is
     * position + 1, e.g. page 2 reports step 3.
     */
    private void trackPage(int position) {
        Trackers.Screen.SCREEN_TYPE type = Trackers.Screen.SCREEN_TYPE.UNDEFINED;
        switch (position) {
            case 0:
                type = Trackers.Screen.SCREEN_TYPE.CART;
                break;
            case 1:
                type = Trackers.Screen.SCREEN_TYPE.CHECKOUT_DELIVERY_PAYMENT;
                break;
            case 2:
                type = Trackers.Screen.SCREEN_TYPE.CHECKOUT_ADDRESS;
                break;
            case 3:
                type = Trackers.Screen.SCREEN_TYPE.CHECKOUT_SUMMARY;
                break;
        }
        trackers.view(Trackers.Screen.get(type)
                .addParams(TrackParams.Cart.checkout(position + 1, orderInfo)));
    }

    /**
     * Only page selection matters; it reports the new page to tracking.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            trackPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


}
