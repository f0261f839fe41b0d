/*
 * Subclass of LoginActivity that fills its dependency fields, including the login request bean,
 * binds the form views and the sign-in click once the layout is set, and keeps deepLinkUrl across
 * intents and saved state. onCreate installs this activity's notifier while init_ registers it,
 * runs the parent's onCreate, restores the old notifier, then sets the login layout, whose
 * setContentView triggers onViewChanged. That method binds views and then runs prepareView,
 * prepareWidgets and onInitUi. Four bus handlers forward to the parent, and a nested builder
 * starts the activity.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.LoginRequest_;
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

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier only while init_ and the parent's onCreate run, so the listener
        // registered in init_ attaches to it rather than to another object's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills the fields first, so the parent's onCreate can already use them when it creates
        // the Validator and SpiceManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies the listeners and binds the views; this happens after the
        // notifier has been restored.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        // Fills the @Bean field that login later fills with the username and password; it must be
        // set before any sign-in click.
        loginRequest = LoginRequest_.getInstance_(this);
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From API level 5 the back key reaches onBackPressed by itself; below that, a first
        // non-repeated press is turned into that call here.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the clickable views are
        // null-checked before listeners are set.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        password = ((EditText) hasViews.findViewById(R.id.password));
        label = ((TextView) hasViews.findViewById(R.id.act_login_label));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        username = ((EditText) hasViews.findViewById(R.id.username));
        signInBtn = ((Button) hasViews.findViewById(R.id.sign_in));
        sublabel = ((TextView) hasViews.findViewById(R.id.act_login_sublabel));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showChat();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showCart();
                }

            }
            );
        }
        // Routes the sign-in button to signIn, which validates the form before any request is
        // made.
        if (signInBtn!= null) {
            signInBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signIn();
                }

            }
            );
        }
        // Runs after all views are bound, in this order: prepareView sets up the action bar, then
        // widgets are prepared, and onInitUi applies translations last.
        prepareView();
        prepareWidgets();
        onInitUi();
    }

    private void injectExtras_() {
        // An intent without extras returns null here; deepLinkUrl then keeps whatever value it
        // already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras lets a replacement intent update deepLinkUrl; one without the key
        // leaves the old value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent cartEvent) {
        super.onCartUpdated(cartEvent);
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent cartEventCountChange) {
        super.onCartCountChange(cartEventCountChange);
    }

    /**
     * Despite its name, this handler receives HomepageDataReloadEvent.
     */
    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent bulk) {
        super.onBulkUpdated(bulk);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent zopimMessageCountChangeEvent) {
        super.onZopimMessageCountChange(zopimMessageCountChangeEvent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so restoreSavedInstanceState_ can bring the value back after the activity is
        // recreated.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A bundle without the key yields null, so restoring can clear a value that came from the
        // intent extras.
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        /**
         * The support-library Fragment type from the imports; when set, it is used before the
         * platform fragment and the context.
         */
        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then activity; a plain
            // context falls back to startActivity and cannot return a result.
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

    }

}
