/*
 * Sets up the order confirmation screen around OrderConfirmationActivity using the
 * AndroidAnnotations runtime. The order, retry flag, deep link URL and tracker product maps are
 * read from intent extras and then overridden by saved state. Setting the content view signals the
 * view-change notifier, which calls onViewChanged to look up the views, attach click handlers and
 * run prepareWidgets and prepareView. The nested IntentBuilder_ writes extras under the same keys
 * that injectExtras_ reads. The Otto handler overrides only pass events to the superclass.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.preferences.User_;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.BankItemView;
import com.jalvivio.view.HtmlTextView;
import com.jalvivio.view.PriceView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderConfirmationActivity_
    extends OrderConfirmationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged is registered on it in init_ and it fires after every
     * setContentView variant below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the static
        // registerOnViewChangedListener call inside init_ attaches this activity to it and to no
        // other notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected singletons, preferences and extras already exist
        // when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, so later registrations elsewhere do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below fires onViewChanged, so views are bound and
        // prepareView runs only after this line.
        setContentView(R.layout.activity_order_confirmation);
    }

    /**
     * Order matters: injectExtras_ runs before restoreSavedInstanceState_, so on re-creation the
     * saved deepLinkUrl, order and retry replace the values from the intent.
     */
    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        messages = new Messages_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        wishList = WishList_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry point for callers; chain order(), retry() and productInfoMaps() on the builder, then
     * start it.
     */
    public static OrderConfirmationActivity_ .IntentBuilder_ intent(Context context) {
        return new OrderConfirmationActivity_ .IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform has no onBackPressed dispatch, so a first, non-repeated
        // BACK press is routed there by hand; the event is still passed to super either way.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK&& (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; the listener blocks below skip null
        // widgets instead of failing.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        orderEmailView = ((HtmlTextView) hasViews.findViewById(R.id.order_email));
        orderDirectPaymentTitleView = ((TextView) hasViews.findViewById(R.id.order_direct_payment_title));
        orderVariableSymbolView = ((BankItemView) hasViews.findViewById(R.id.order_variable_symbol));
        orderStatusPerexView = ((TextView) hasViews.findViewById(R.id.order_status_perex));
        orderPaymentView = ((TextView) hasViews.findViewById(R.id.order_payment));
        orderPaymentLabel = ((TextView) hasViews.findViewById(R.id.order_payment_label));
        orderStatusTitleView = ((TextView) hasViews.findViewById(R.id.order_status_title));
        orderIconView = ((ImageView) hasViews.findViewById(R.id.order_icon));
        orderTotalView = ((PriceView) hasViews.findViewById(R.id.cart_total_price));
        orderAccountView = ((BankItemView) hasViews.findViewById(R.id.order_account));
        doneButton = ((Button) hasViews.findViewById(R.id.next));
        orderIbanView = ((BankItemView) hasViews.findViewById(R.id.order_iban));
        orderDirectPaymentIconView = ((ImageView) hasViews.findViewById(R.id.order_direct_payment_icon));
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderConfirmationActivity_.this.showCart();
                }

            });
        }
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderConfirmationActivity_.this.showChat();
                }

            });
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderConfirmationActivity_.this.next();
                }

            });
        }
        // Called only after every field above is set, because both methods may use any of these
        // views.
        prepareWidgets();
        prepareView();
    }

    /**
     * A key that is missing leaves its field unchanged; with no extras bundle at all, nothing is
     * assigned.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("productInfoMaps")) {
                // Unchecked cast; the builder's productInfoMaps() stores the list under this key
                // as a Serializable.
                productInfoMaps = ((ArrayList<HashMap<String,ProductDetail.TrackerProductInfo>> ) extras_.getSerializable("productInfoMaps"));
            }
            if (extras_.containsKey("order")) {
                order = ((OrderResponse) extras_.getParcelable("order"));
            }
            if (extras_.containsKey("retry")) {
                // A boxed Boolean, so a bundle entry with a null value gives a null retry.
                retry = ((Boolean) extras_.getSerializable("retry"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent; the views are not prepared again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // productInfoMaps is not written, so after re-creation it holds only what the intent
        // extras gave.
        super.onSaveInstanceState(outState);
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putParcelable("order", order);
        outState.putSerializable("retry", retry);
    }

    /**
     * Every key is read without a containsKey check, so a key absent from the saved bundle sets
     * its field to null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            order = ((OrderResponse) savedInstanceState.getParcelable("order"));
            retry = ((Boolean) savedInstanceState.getSerializable("retry"));
        }
    }

    /**
     * Builds the intent for this activity; each setter returns the builder so calls can be
     * chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderConfirmationActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderConfirmationActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Start target priority: support fragment, then platform fragment, then the context if
            // it is an Activity; the support fragment call passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        /**
         * Key must match the one read in injectExtras_.
         */
        public OrderConfirmationActivity_ .IntentBuilder_ productInfoMaps(ArrayList<HashMap<String,ProductDetail.TrackerProductInfo>> productInfoMaps) {
            return super.extra("productInfoMaps", productInfoMaps);
        }

        /**
         * Stored as a Parcelable, read back with getParcelable under the same key.
         */
        public OrderConfirmationActivity_ .IntentBuilder_ order(OrderResponse order) {
            return super.extra("order", order);
        }

        /**
         * Stored as a Serializable, read back with getSerializable and cast to Boolean.
         */
        public OrderConfirmationActivity_ .IntentBuilder_ retry(Boolean retry) {
            return super.extra("retry", retry);
        }

    }

}
