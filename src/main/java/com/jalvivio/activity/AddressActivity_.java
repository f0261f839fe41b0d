/*
 * Completes AddressActivity at runtime by filling the injected fields with shared instances,
 * reading "deepLinkUrl" and "payment" from intent extras and saved state, binding views from
 * R.layout.activity_address and hooking their clicks. Creation runs init_ before super.onCreate,
 * so every field is set before any base onCreate code runs. setContentView then fires the
 * view-changed notifier, which calls onViewChanged, which in turn calls prepareWidgets and
 * prepareView. It also re-declares the bus subscriber methods and offers an intent builder with a
 * payment extra for starting the screen for a result.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvivio.adapter.AddressAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.AddressSelectEvent;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.AddressRequest_;
import com.jalvivio.request.OrderInfoRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.utils.AddressFormat_;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressActivity_ extends AddressActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: init_ registers this activity on it while it is installed as the
     * current notifier, and each setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current global notifier is swapped for this instance's notifier while init_ and
        // super.onCreate run, so the registration in init_ lands on onViewChangedNotifier_; the
        // previous notifier is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view binding and prepareView happen here,
        // before onStart and onResume lead to load.
        setContentView(R.layout.activity_address);
    }

    /**
     * Injected instances come first, then extras, then saved state; because
     * restoreSavedInstanceState_ runs last, values saved before a recreation win over the
     * launching intent's extras.
     */
    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        orderInfo = OrderInfo_.getInstance_(this);
        orderInfoRequest = OrderInfoRequest_.getInstance_(this);
        addressFormat = AddressFormat_.getInstance_(this);
        addressAdapter = AddressAdapter_.getInstance_(this);
        addressRequest = AddressRequest_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-view variant notifies only after the view tree exists, so findViewById in
        // onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddressActivity_.IntentBuilder_ intent(Context context) {
        return new AddressActivity_.IntentBuilder_(context);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Reads the same keys that onSaveInstanceState writes, and only when a bundle is
            // present.
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl" );
            payment = savedInstanceState.getBoolean("payment" );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int sdkVersion = SdkVersionHelper.getSdkInt();
        // Before API level 5 the framework did not route the back key to onBackPressed, so a
        // first, non-repeated back press calls it here; the key still goes on to the superclass.
        if (sdkVersion < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these ids may be missing from the layout, and each click listener is attached
        // only when its view was found. The two widgets go into base-class fields that
        // prepareWidgets and the bus handlers use.
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        addressView = ((RecyclerView) hasViews.findViewById(R.id.address_list));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressActivity_.this.showChat();
                }
            });
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressActivity_.this.showCart();
                }
            });
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressActivity_.this.refresh();
                }
            });
        }
        // Runs after binding, so the widget counts, the chat visibility and the RecyclerView setup
        // all see the bound views.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // Only keys that are actually present overwrite the fields, so a missing "payment" extra
        // keeps the default of true.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl" )) {
                deepLinkUrl = extras_.getString("deepLinkUrl" );
            }
            if (extras_.containsKey("payment" )) {
                payment = extras_.getBoolean("payment" );
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras, so deepLinkUrl and payment follow the newest
        // intent.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onAddressSelected(AddressSelectEvent event) {
        super.onAddressSelected(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both fields are saved under the keys that restoreSavedInstanceState_ reads back.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl );
        savedInstanceState.putBoolean("payment", payment );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddressActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddressActivity_.class);
        }

        /**
         * Starts from the support fragment if one is set, otherwise from the framework fragment,
         * otherwise from an Activity context, so the result returns to whoever started the screen.
         * A non-Activity context can only start it without a result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public AddressActivity_.IntentBuilder_ payment(boolean payment) {
            // Writes the "payment" extra that injectExtras_ reads; for example, payment(false)
            // opens the screen in delivery-address mode.
            return super.extra("payment", payment);
        }

    }

}
