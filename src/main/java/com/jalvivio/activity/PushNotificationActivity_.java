/*
 * Prepares PushNotificationActivity before its onCreate runs: it fills the preference, storage,
 * bus, request and resolver fields, then reads deepLinkUrl, trackId and id from the intent and
 * afterwards from saved state. Once super.onCreate returns, it sets the push notification layout,
 * which fires the view-changed notifier. onViewChanged then binds the chat and cart widgets,
 * attaches their click handlers, and runs prepareWidgets and prepareView. Bus handlers are
 * redeclared with @Subscribe and pass each event to the parent, and IntentBuilder_ starts this
 * activity, optionally for a result.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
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
import com.jalvivio.request.NotificationRequest_;
import com.jalvivio.service.NotificationActionResolver_;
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

public final class PushNotificationActivity_
    extends PushNotificationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners registered while it is current get onViewChanged whenever
     * a setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers this listener, then restores the
        // previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so the parent's onCreate, which logs the click event with trackers and
        // trackId, sees filled fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, which has already started the bulk service; this call triggers
        // onViewChanged to bind the widgets.
        setContentView(R.layout.activity_push_notification);
    }

    /**
     * Saved state is read after the extras, so on recreation the saved deepLinkUrl, trackId and id
     * replace the intent values.
     */
    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        // These two are the objects the parent's load and onRequestSuccess use.
        notificationRequest = NotificationRequest_.getInstance_(this);
        notificationActionResolver = NotificationActionResolver_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload lets the platform install the content and then notifies, so widgets are
        // looked up again after any content change.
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
     * Returns a builder for this activity; values go in through the inherited extra methods, under
     * the keys injectExtras_ reads: deepLinkUrl, trackId and id.
     */
    public static PushNotificationActivity_.IntentBuilder_ intent(Context context) {
        return new PushNotificationActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the Back key is not routed to onBackPressed, so the first press
        // (repeat count 0) calls it here before super handles the event.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks the id; the blocks below attach listeners
        // only to views that were found.
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        {
            // Chat taps call showChat and cart taps call showCart.
            View view = hasViews.findViewById(R.id.chat_widget);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showChat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cart_widget);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showCart();
                    }

                }
                );
            }
        }
        // Runs after both widgets and their listeners are set.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields, so a later intent without "trackId"
        // keeps the earlier value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("trackId")) {
                trackId = extras_.getString("trackId");
            }
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Any intent set later has its extras applied to the fields again, by the same key rules.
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
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    /**
     * Passes BulkUpdateEvent to the parent, which either falls back to the notification list or
     * calls load; the overload above takes a different event type.
     */
    @Override
    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys match restoreSavedInstanceState_; null values are stored as they are.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
        savedInstanceState.putString("trackId", trackId);
        savedInstanceState.putString("id", id);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A non-null bundle overwrites all three fields, setting any field whose key is absent to
        // null.
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            trackId = savedInstanceState.getString("trackId");
            id = savedInstanceState.getString("id");
        }
    }

    /**
     * Builds the Intent that starts PushNotificationActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PushNotificationActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PushNotificationActivity_.class);
        }

        /**
         * Uses a support fragment if set, otherwise a platform fragment, otherwise the context
         * when it is an Activity; a plain context starts it without a result, so requestCode is
         * dropped there.
         */
        @Override
        public void startForResult(int requestCode) {
            android.support.v4.app.Fragment fragment = fragmentSupport_;
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                android.app.Fragment nativeFragment = fragment_;
                if (nativeFragment != null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
