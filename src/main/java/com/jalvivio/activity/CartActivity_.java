/*
 * Supplies CartActivity's dependencies and views. Before super.onCreate, init_ builds the
 * preference helpers, fetches shared instances (bus, cart, order info, requests) and reads
 * "deepLinkUrl" and "startPage" from the extras and then from saved state. After super.onCreate,
 * setContentView notifies this instance, and onViewChanged binds views and click handlers and then
 * calls prepareView, prepareWidgets and onInitUi. Each bus handler is re-declared here with
 * @Subscribe and delegates to the superclass. A nested intent builder adds a startPage extra.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.CartCloseEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartInvalidEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.OrderSendEvent;
import com.jalvivio.event.VoucherDeletedEvent;
import com.jalvivio.event.VoucherUpdatedEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.BulkRequest_;
import com.jalvivio.request.OrderInfoRequest_;
import com.jalvivio.request.OrderSendRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.OrderInfo_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.NonSwipeableViewPager;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartActivity_
    extends CartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the view listeners registered while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so registration in init_ attaches to this instance, and the
        // previous one is restored afterwards. The layout is set only after super.onCreate, so
        // CartActivity.onCreate must not touch views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_cart);
    }

    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        messages = new Messages_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        // Requests and orderInfo are fetched before super.onCreate, which uses orderInfo and
        // updateCartInfoRequest.
        updateCartInfoRequest = BulkRequest_.getInstance_(this);
        orderInfoRequest = OrderInfoRequest_.getInstance_(this);
        orderInfo = OrderInfo_.getInstance_(this);
        orderSendRequest = OrderSendRequest_.getInstance_(this);
        // Extras are read first and saved state second, so after recreation the saved startPage
        // overrides the extra.
        injectExtras_();
        if (savedInstanceState!= null) {
            restoreSavedInstanceState_(savedInstanceState);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so onViewChanged binds views however the layout is
        // set.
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

    public static CartActivity_.IntentBuilder_ intent(Context context) {
        return new CartActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5 the first back key press, with a repeat count of 0, calls
        // onBackPressed. The key is always passed on to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and click listeners are attached
        // only to views that were found.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        viewPager = ((NonSwipeableViewPager) hasViews.findViewById(R.id.pages));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CartActivity_.this.showChat();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CartActivity_.this.showCart();
                }

            }
            );
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CartActivity_.this.refresh();
                }

            }
            );
        }
        // The view fields are set before this point because prepareView uses viewPager.
        prepareView();
        prepareWidgets();
        onInitUi();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The keys match those used in onSaveInstanceState. A missing key leaves the field's
            // default, so startPage stays 0.
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("startPage")) {
                startPage = extras_.getInt("startPage");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent re-reads the extras; a new startPage takes effect at the next setStep,
        // e.g. from onResume.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Subscribe
    @Override
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Subscribe
    @Override
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Subscribe
    @Override
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Subscribe
    @Override
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Subscribe
    @Override
    public void onVoucherDeleted(VoucherDeletedEvent event) {
        super.onVoucherDeleted(event);
    }

    @Subscribe
    @Override
    public void onOrderSend(OrderSendEvent event) {
        super.onOrderSend(event);
    }

    @Subscribe
    @Override
    public void onVoucherUpdated(VoucherUpdatedEvent event) {
        super.onVoucherUpdated(event);
    }

    @Subscribe
    @Override
    public void onCartInvalid(CartInvalidEvent event) {
        super.onCartInvalid(event);
    }

    @Subscribe
    @Override
    public void onCartClose(CartCloseEvent event) {
        super.onCartClose(event);
    }

    @Subscribe
    @Override
    public void onCartStepChange(CartChangeStepEvent event) {
        super.onCartStepChange(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // startPage is kept current by setStep, so a recreated activity restores the step the user
        // was on.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
        savedInstanceState.putInt("startPage", startPage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        startPage = savedInstanceState.getInt("startPage");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CartActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CartActivity_.class);
        }

        /**
         * Starts from the support fragment if set, then the framework fragment, then the Activity.
         * A plain Context cannot receive a result, so it only starts the activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        /**
         * Sets the "startPage" extra read by injectExtras_; e.g. startPage(2) opens the billing
         * step once onResume calls setStep.
         */
        public CartActivity_.IntentBuilder_ startPage(int startPage) {
            return super.extra("startPage", startPage);
        }

    }

}
