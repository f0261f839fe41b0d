/*
 * Wraps WebviewPaymentGateActivity with dependency setup, intent extras, saved state and view
 * binding, all done before or around the parent's own logic. onCreate installs this instance's
 * view-change notifier, fills the injected fields in init_, runs the parent onCreate, then
 * restores the previous notifier and sets the layout. Setting the layout fires onViewChanged,
 * which looks up the widgets and web view, attaches click handlers and then calls prepareWidgets,
 * prepareView and initViews. The bus handlers are declared again with @Subscribe and just delegate
 * to the parent. IntentBuilder_ builds the launch intent and carries the "url" extra.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebviewPaymentGateActivity_
    extends WebviewPaymentGateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the old
        // one, so the listener registration inside init_ lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations by other objects off this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate has run. It fires notifyViewChanged, so
        // views are bound and prepared after the parent's setup.
        setContentView(R.layout.activity_webview_payment_gate);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        // This registers against whichever notifier is current, which is onViewChangedNotifier_
        // because of the replace in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        // Extras are read first and saved state second, so after a recreation the saved
        // deepLinkUrl replaces the one from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the views are looked up and prepared again
        // whenever the content is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebviewPaymentGateActivity_ .IntentBuilder_ intent(Context context) {
        return new WebviewPaymentGateActivity_ .IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the first press of the back key (repeat count 0) calls onBackPressed by
        // hand. On every SDK the event is still passed to the parent.
        if (SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no such id. Listeners are attached only to
        // widgets that were found.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        webView = ((WebView) hasViews.findViewById(R.id.web_view));
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    WebviewPaymentGateActivity_ .this.showCart();
                }

            }
            );
        }
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    WebviewPaymentGateActivity_ .this.showChat();
                }

            }
            );
        }
        // These run after all three view fields are assigned.
        prepareWidgets();
        prepareView();
        initViews();
    }

    private void injectExtras_() {
        // With no extras, or with a key absent, the matching field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again, so values in the new intent overwrite
        // deepLinkUrl and url.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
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
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only deepLinkUrl is saved. url is read again from the intent's extras when the activity
        // is recreated.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebviewPaymentGateActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebviewPaymentGateActivity_ .class);
        }

        /**
         * The launcher is chosen in order: support fragment (called without lastOptions), then
         * platform fragment, then an Activity context. Any other context uses plain startActivity,
         * so no result comes back.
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
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        /**
         * Stores the value under "url", the key that injectExtras_ reads.
         */
        public WebviewPaymentGateActivity_ .IntentBuilder_ url(String url) {
            return ((WebviewPaymentGateActivity_ .IntentBuilder_) super.extra("url", url));
        }

    }

}
