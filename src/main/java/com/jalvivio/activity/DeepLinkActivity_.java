/*
 * Wires DeepLinkActivity through annotations. Before the parent's onCreate it assigns the
 * preference and singleton beans, reads the deepLinkUrl extra and restores saved state. Each
 * setContentView variant then fires the view-change notifier, and its onViewChanged binds the cart
 * and chat widgets and calls prepareView and prepareWidgets. The bus handlers are redeclared with
 * @Subscribe and only call through. deepLinkUrl is kept across setIntent and instance-state saves.
 */
package com.jalvivio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.service.DeepLinkActionResolver_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeepLinkActivity_ extends DeepLinkActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier during init makes the listener registration in
        // init_ land on it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate, so the widgets are bound and prepared only once init
        // and the bulk service start have run.
        setContentView(R.layout.activity_deep_link);
    }

    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        deepLinkActionResolver = DeepLinkActionResolver_.getInstance_(this);
        // Extras are read before saved state, so a restored deepLinkUrl replaces the extra's value
        // whenever a saved bundle exists.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key, code 4, is routed to onBackPressed by hand on its first
        // press but not on auto-repeats; super.onKeyDown still runs.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == 4)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null when the layout lacks an id, hence the checks before the
        // listeners are set.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeepLinkActivity_.this.showChat();
                }

            });
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeepLinkActivity_.this.showCart();
                }

            });
        }
        // These run after the widget fields are assigned so they can use them.
        prepareView();
        prepareWidgets();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads extras so deepLinkUrl follows a newly delivered intent.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    /**
     * Takes HomepageDataReloadEvent, an overload separate from the BulkUpdateEvent handler below.
     */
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
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        // Leads into DeepLinkActivity's gate, which may park the event until Branch answers.
        super.onBulkUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key that restoreSavedInstanceState_ reads back.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getString yields null when the key is absent, which then clears the field.
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

}
