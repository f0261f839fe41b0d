/*
 * Subclass of PaymentActivity that wires dependencies, views and click handlers before the base
 * logic runs. onCreate injects preference objects, singletons and paymentRetryRequest, lets the
 * base class create the spice manager, then sets the layout. setContentView notifies
 * onViewChanged, which looks up the views, attaches listeners and finally calls prepareWidgets and
 * prepareView. It also copies the deepLinkUrl extra, keeps it across instance-state saves,
 * re-declares the bus handlers with @Subscribe and offers an IntentBuilder_ for launching the
 * screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.PaymentRetryRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.HtmlTextView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentActivity_
    extends PaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it fires onViewChanged whenever any setContentView overload is
     * called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so fields such as messages and paymentRetryRequest
        // are set before any base-class code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so mSpiceManager already exists when onViewChanged leads to
        // prepareView.
        setContentView(R.layout.activity_payment);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        messages = new Messages_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        // The request instance that retry() reuses, setting its order id before each execution.
        paymentRetryRequest = PaymentRetryRequest_.getInstance_(this);
        // Extras are read first and saved state second, so on recreation the saved deepLinkUrl
        // replaces the extra, even when the saved value is null.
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

    public static PaymentActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, a first back key press (keyCode 4 is KeyEvent.KEYCODE_BACK,
        // repeat count 0) is routed to onBackPressed; the event is still passed to the superclass
        // afterwards.
        if (SdkVersionHelper.getSdkInt()<5) {
            if (keyCode == 4) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may return null if the layout lacks that id; click listeners below are
        // attached only to views that exist.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        paymentResultPerexView = ((HtmlTextView) hasViews.findViewById(R.id.payment_result_perex));
        paymentResultIconView = ((ImageView) hasViews.findViewById(R.id.payment_result_icon));
        paymentResultTitleView = ((TextView) hasViews.findViewById(R.id.payment_result_title));
        paymentResultView = ((LinearLayout) hasViews.findViewById(R.id.payment_result));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        paymentResultControlView = ((TextView) hasViews.findViewById(R.id.payment_result_control));
        {
            View view = hasViews.findViewById(R.id.cart_widget);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.showCart();
                    }

                }

                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.chat_widget);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.showChat();
                    }

                }

                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.refresh();
                    }

                }

                );
            }
        }
        {
            // The next view is not kept in a field; it only gets a click listener that calls
            // next(), which finishes the activity.
            View view = hasViews.findViewById(R.id.next);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.next();
                    }

                }

                );
            }
        }
        // Called last so prepareView sees every field bound above when it chooses which result
        // state to show.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // Only deepLinkUrl is read; a missing key leaves the field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                this.deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again whenever the Intent is replaced, so deepLinkUrl follows the newest
        // Intent.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        // These handlers only delegate to the inherited methods; they are re-annotated with
        // @Subscribe here so the Otto bus registers them on this concrete class.
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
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
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreSavedInstanceState_ and injectExtras_ read.
        outState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            this.deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    /**
     * Builder for launching this screen; startForResult is overridden to pick whichever host can
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is preferred, then a framework fragment, then an Activity
            // context; the support fragment call passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so the activity is started
                        // normally and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
