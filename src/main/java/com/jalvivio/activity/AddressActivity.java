/*
 * Lets the user pick a saved address for the current order, as either the payment (billing) or the
 * delivery address depending on the payment flag. On each resume it loads the address list through
 * a RoboSpice manager bound to AddressSpiceService and binds the result into the RecyclerView
 * adapter; on failure it hides the spinner and shows the refresh button. When an
 * AddressSelectEvent arrives on the bus, the address is written into the shared OrderInfo client
 * info, the order-info request is rebuilt through CartActivity.prepareRequest and sent, and the
 * activity finishes with RESULT_OK or RESULT_CANCELED for its caller. The AddressActivity_
 * subclass assigns the views and injected collaborators before prepareView and load run.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.adapter.AddressAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.AddressSelectEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.AddressRequest;
import com.jalvivio.request.OrderInfoRequest;
import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.service.spice.AddressSpiceService;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.utils.AddressFormat;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

public class AddressActivity extends JalvivioActivity implements RequestListener<AddressResponse> {

    /**
     * Created in onCreate and tied to onStart and onStop; both requests of this screen, the
     * address load and the order update, run through it.
     */
    private SpiceManager mSpiceManager;

    RecyclerView addressView;

    ImageButton refresh;

    ProgressBar progressBar;

    AddressAdapter addressAdapter;

    OrderInfo orderInfo;

    OrderInfoRequest orderInfoRequest;

    AddressFormat addressFormat;

    AddressRequest addressRequest;

    /**
     * Defaults to true, and the "payment" intent extra or saved state can override it. When true,
     * the chosen address is stored as the payment address and the bar shows the billing title;
     * when false, it is stored as the delivery address.
     */
    boolean payment = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpiceManager = new SpiceManager(AddressSpiceService.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen queries addresses again, though a
        // cached answer may be reused (see load).
        load();
    }

    @Override
    public void onStart() {
        // Started before super.onStart, which registers this activity on the bus, so the manager
        // can already execute when a selection event arrives.
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the base class, Up never opens the homepage here; it reports cancellation
                // to the caller and closes.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        setupActionBar();

        // The view and adapter already exist here because prepareView is only reached from
        // onViewChanged, after the layout is set.
        addressView.setAdapter(addressAdapter);
        addressView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        Crashlytics.getInstance().core.logException(spiceException);
        // A JalvivioRestException cause carries a message that is shown as is; any other failure
        // gets the translated generic API error. The refresh button made visible above lets the
        // user retry through refresh().
        if (spiceException.getCause() instanceof JalvivioRestException) {
            Toast.makeText(AddressActivity.this, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AddressActivity.this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSuccess(AddressResponse addressResponse) {

        progressBar.setVisibility(View.GONE);
        addressAdapter.bind(addressResponse.getAddresses());
    }

    @Override
    public Trackers.Screen getScreen() {

        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.USER_ADDRESS_SELECT);
    }

    @Subscribe
    public void onAddressSelected(AddressSelectEvent event) {

        // A fresh order may have no client info yet; a new one is attached to the stored response
        // before the address is written, so the change lands in the shared OrderInfo.
        OrderInfoResponse.ClientInfo clientInfo = orderInfo.getClientInfo();
        if (clientInfo == null) {
            clientInfo = new OrderInfoResponse.ClientInfo();
            orderInfo.getResponse().setClientInfo(clientInfo);
        }

        if (payment) {
            clientInfo.setPaymentAddress(event.address);
        } else {
            clientInfo.setDeliveryAddress(event.address);
        }

        // The request is rebuilt from the updated order info before sending, and the result
        // returned to the caller only reflects whether this server call succeeded.
        CartActivity.prepareRequest(orderInfo, orderInfoRequest);
        mSpiceManager.execute(orderInfoRequest, new RequestListener<OrderInfoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onRequestSuccess(OrderInfoResponse orderInfoResponse) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void refresh() {
        load();
    }

    private void load() {

        progressBar.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        // Passing the request's cache key with an expiry of 60000 ms means an address list cached
        // less than one minute ago may be served instead of a new network call.
        mSpiceManager.execute(addressRequest, addressRequest.getCacheKey(), 60000L, this);
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            // The title text follows the payment flag; nothing is set when the theme provides no
            // support action bar.
            getSupportActionBar().setTitle(getApiText(payment ? R.string.order_billing_billing : R.string.order_recapitulation_billing));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


}
