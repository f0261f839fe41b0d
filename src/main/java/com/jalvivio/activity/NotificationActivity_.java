/*
 * An AndroidAnnotations subclass of NotificationActivity. In onCreate, init_ fills the parent's
 * fields with preferences, shared beans and the notification beans, then reads deepLinkUrl from
 * the extras and from the saved state. All of this runs while this class's own
 * OnViewChangedNotifier is current, so the activity registers itself as a view listener. Setting
 * the activity_notification layout then fires onViewChanged, which looks up the views, wires the
 * clicks and calls prepareWidgets and prepareView. The bus handlers are declared again with
 * @Subscribe and pass each event to the parent. intent() returns a builder for starting this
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvivio.adapter.NotificationAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.NotificationUpdateEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.NotificationsRequest_;
import com.jalvivio.service.NotificationActionResolver_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.EmptyView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the shared singletons and the list beans, binds views from
 * activity_notification and forwards bus events to NotificationActivity.
 */
public final class NotificationActivity_
    extends NotificationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and tells them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that registerOnViewChangedListener in init_ adds to it;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the injected fields are already set when any
        // superclass onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view binding and prepareView happen
        // after the parent has created its SpiceManager.
        setContentView(R.layout.activity_notification);
    }

    private void init_(Bundle savedInstanceState) {
        // User_ and Configuration_ are new for each activity; the remaining beans come from
        // getInstance_.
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
        notificationsRequest = NotificationsRequest_.getInstance_(this);
        notificationAdapter = NotificationAdapter_.getInstance_(this);
        notificationActionResolver = NotificationActionResolver_.getInstance_(this);
        // Extras are read first and saved state second, so on re-creation the saved deepLinkUrl
        // wins, even when it is null.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so onViewChanged binds the views
        // again for any new layout.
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

    public static NotificationActivity_.IntentBuilder_ intent(Context context) {
        return new NotificationActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a first Back press with no repeat is routed to onBackPressed by
        // hand; super still receives the key.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, so a click listener is attached
        // only to views that were found.
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        notificationView = ((ListView) hasViews.findViewById(R.id.notification_list));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        emptyView = ((EmptyView) hasViews.findViewById(R.id.empty_view));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationActivity_.this.showChat();
                }
            });
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationActivity_.this.showCart();
                }
            });
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationActivity_.this.refresh();
                }
            });
        }
        // Runs only after every view field is assigned, because prepareView uses notificationView
        // and its adapter.
        prepareWidgets();
        prepareView();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, and then no extra is read.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces deepLinkUrl only when it contains that key; otherwise the old
        // value stays.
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

    @Override
    @Subscribe
    public void onNotificationUpdated(NotificationUpdateEvent event) {
        super.onNotificationUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so that restoreSavedInstanceState_ can read it back on re-creation.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    /**
     * startForResult tries a support fragment first, then a framework fragment, then an Activity
     * context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotificationActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotificationActivity_.class);
        }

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
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is started without a request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
