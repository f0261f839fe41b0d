/*
 * Subclass of AboutActivity that wires it up at run time. onCreate fills the preference and
 * singleton fields, reads deepLinkUrl from the intent extras and then from the saved state, and
 * inflates the about layout. Inflation fires onViewChanged, which binds the view fields by id,
 * attaches click listeners that call showChat, showCart, license and help, and prepares widgets
 * and text. It also re-reads extras when a new intent is set, saves deepLinkUrl with the instance
 * state, re-declares the bus handlers with Subscribe, and provides an intent builder for starting
 * the screen.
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
import android.widget.TextView;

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
import com.jalvivio.view.HomepageItemView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_ and notifies them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current while init_ and super.onCreate run, so
        // registerOnViewChangedListener in init_ adds to it. The previous notifier is restored
        // afterwards so that other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap; the overridden setContentView then triggers onViewChanged,
        // where the views are bound.
        setContentView(R.layout.activity_about);
    }

    /**
     * Must run before super.onCreate so that the superclass already sees the injected fields.
     * Extras are read before the saved state, so a non-null savedInstanceState overrides the
     * intent's deepLinkUrl.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so view fields are re-bound whenever
        // the content changes.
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
     * Starting point for other screens, for example AboutActivity_.intent(context).start().
     */
    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is not dispatched by the platform below SDK level 5, so the first back
        // press calls it directly and repeats are ignored. The key event still reaches the
        // superclass.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no view with that id, so each listener
        // below is attached only to a view that was found.
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        appIdView = ((TextView) hasViews.findViewById(R.id.act_about_app_id));
        aboutView = ((TextView) hasViews.findViewById(R.id.act_about_about));
        linkView = ((TextView) hasViews.findViewById(R.id.act_about_link));
        versionView = ((TextView) hasViews.findViewById(R.id.act_about_version));
        help = ((HomepageItemView) hasViews.findViewById(R.id.help));
        licence = ((HomepageItemView) hasViews.findViewById(R.id.license));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutActivity_.this.showChat();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutActivity_.this.showCart();
                }

            }
            );
        }
        if (licence!= null) {
            licence.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutActivity_.this.license();
                }

            }
            );
        }
        if (help!= null) {
            help.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutActivity_.this.help();
                }

            }
            );
        }
        // Runs after all fields are bound, because widget and view preparation reads them.
        prepareWidgets();
        prepareView();
        prepareView();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras. In that case, or when the key is
        // missing, deepLinkUrl keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                this.deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads deepLinkUrl from the new extras.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onBulkUpdated(final HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(final ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(final CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(final CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so that restoreSavedInstanceState_ can read it back when the activity is
        // recreated.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Replaces the value taken from the intent extras, and becomes null if the key is
            // absent.
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, platform fragment, then the
            // context if it is an Activity. The support fragment path passes no options. A plain
            // Context can only start without a result, so requestCode is dropped there.
            if (fragmentSupport_ != null) {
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

    }

}
