/*
 * Abstract base activity that wires behaviour shared by screens: fonts through Calligraphy, Otto
 * bus registration between onStart and onStop, cart and chat widget state, and analytics.
 * Subclasses supply getScreen, which names the screen for view tracking, Crashlytics keys and
 * click events, and they fill the injected fields and widget views before the lifecycle methods
 * use them. Each resume checks the network, reports the screen view, colors the action bar and
 * refreshes both widgets, and bus events keep the widget counts current afterwards. showChat
 * configures the chat SDK from the bulk settings and opens the chat screen.
 */
package com.jalvivio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.storage.CartSingleton;
import com.jalvivio.storage.WishList;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Subscribe;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.VisitorInfo;

import java.text.SimpleDateFormat;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity with shared cart and chat widgets, event bus registration and analytics.
 */
public abstract class JalvivioActivity extends AppCompatActivity {

    /**
     * These collaborators are not assigned here; a subclass fills them, as AddressActivity_ does
     * in init_ before onCreate runs.
     */
    Translations translations;

    JalvivioBus jalvivioBus;

    ZopimSingleton zopimSingleton;

    Trackers trackers;

    User_ user;

    Configuration_ configuration;

    Bulk bulk;

    WishList wishList;

    CartSingleton cartSingleton;

    WidgetView cartWidget;

    WidgetView chatWidget;

    /**
     * Deep-link URL taken from the launching intent or from saved state; track attaches it to the
     * next screen view and then clears it, so it is reported only once.
     */
    String deepLinkUrl;

    // ---------------------------------------

    AppEventsLogger logger;

    // ---------------------------------------

    /*
     * LIFECYCLE
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        logger = AppEventsLogger.newLogger(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {

        super.onNewIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // analytics events
        checkNetwork();

        // viewing events
        track();

        // set crashlytics indicator
        Crashlytics.getInstance().core.setString("Last activity", getScreen().getName());

        // color actionbar
        setActionbarColor();

        // Widgets are refreshed on every resume, so cart or chat changes made while another screen
        // was in front become visible.
        prepareWidgets();
    }

    private void setActionbarColor() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.b1)));
        }

    }

    /*
     * GETTERS
     */

    public String getApiText(int id) {
        // Both overloads resolve text through the translations store rather than directly from
        // resources.
        return translations.getApiText(id);
    }

    public String getApiText(String apiKey) {
        return translations.getApiText(apiKey);
    }

    /*
     * BUS
     */

    @Override
    protected void onStart() {

        // Registered before super.onStart and unregistered before super.onStop, so the @Subscribe
        // handlers only fire while the activity is started; the refresh on resume covers events
        // missed while it was stopped.
        jalvivioBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {

        jalvivioBus.unregister(this);
        super.onStop();
    }

    /*
     * FONTS
     */

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity get Calligraphy's configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /*
     * ACTIONBAR
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // When this activity is the only one in its task, Up first opens the homepage so
                // that finishing does not leave the app; otherwise it just finishes back to the
                // previous screen.
                if (isTaskRoot()) {
                    HomepageActivity_.intent(this).start();
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
     * VIEW
     */

    protected void prepareView() {

    }

    /*
     * CART
     */

    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {

        if (cartWidget != null) {
            // Uses the event's animate flag, but the count is re-read from cartSingleton rather
            // than taken from the event.
            cartWidget.setCount(cartSingleton.getCartProductsCount(), event.animate);
        }
    }

    /*
     * WIDGETS
     */

    protected void prepareWidgets() {
        prepareCartWidget();
        prepareChatWidget();
    }

    protected void prepareCartWidget() {

        // Needs both the widget and the cart store; the count is also recorded in Crashlytics as
        // "Cart count".
        if (cartWidget != null && cartSingleton != null) {
            int count = cartSingleton.getCartProductsCount();
            cartWidget.setCount(count, false);

            Crashlytics.getInstance().core.setInt("Cart count", count);
        }
    }

    protected void prepareChatWidget() {

        if (chatWidget != null) {

            // The widget stays visible at a zero count. It is shown only when the bulk chat
            // settings ask for a floating button, and hidden otherwise, including when no bulk
            // data or chat settings are loaded.
            chatWidget.setHideWhenZeroCount(false);
            if (bulk != null && bulk.getChat() != null) {

                if (bulk.getChat().getAppearance().isFloatingButton()) {
                    chatWidget.setIconResource("icon_32_menu_chat");
                    chatWidget.setCount(0);
                    chatWidget.show(false);
                } else {
                    chatWidget.hide(false);
                }
            } else {
                chatWidget.hide(false);
            }
        }
    }

    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {

        // A bulk data reload can change the chat settings, so both widgets are recomputed.
        prepareChatWidget();
        prepareCartWidget();
    }

    public void showCart() {
        // The click is tracked under the current screen before the cart opens.
        trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, "Cart");
        CartActivity_.intent(this).start();
    }

    /*
     * CHAT
     */

    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        if (chatWidget != null) {
            chatWidget.setCount(event.getMessageCount());
        }
    }

    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        if (cartWidget != null) {
            // Unlike onCartUpdated, this always sets the count without animation.
            cartWidget.setCount(cartSingleton.getCartProductsCount(), false);
        }
    }

    public void showChat() {

        showChat(null);
    }

    protected void showChat(List<String> tags) {

        // Without chat settings in the bulk data, nothing is opened.
        BulkResponse.Settings.Chat chat = bulk.getChat();
        if (chat != null) {

            // visitor data
            BulkResponse.Settings.Chat.Tracker.Data.Visitor visitor = chat.getVisitor();
            if (visitor != null) {

                VisitorInfo visitorInfo = new VisitorInfo.Builder()
                        .name(visitor.getName())
                        .email(visitor.getEmail())
                        .phoneNumber(visitor.getPhone())
                        .build();

                ZopimChat.setVisitorInfo(visitorInfo);
            }

            // session config
            ZopimChat.SessionConfig sessionConfig = new ZopimChat.SessionConfig();
            // With a null list the session config stays untouched, and an empty list yields null
            // tags. Each tag is prefixed with the current time, so "order" at 14:05 becomes
            // "(14:05)order", and the first prefixed tag also becomes the visitor path.
            if (tags != null) {
                String[] tagsArr = null;
                if (tags.size() > 0) {
                    tagsArr = new String[tags.size()];
                    int i = 0;

                    SimpleDateFormat timeFormat = new SimpleDateFormat("(HH:mm)");
                    for (String tag : tags) {
                        tagsArr[i] = timeFormat.format(System.currentTimeMillis()) + tag;
                        i++;
                    }
                }

                sessionConfig.tags(tagsArr);

                ZopimChat.DefaultConfig config = (ZopimChat.DefaultConfig)ZopimChat.init(chat.getAccountKey()).tags(tagsArr);
                if (tagsArr != null) {
                    config.visitorPathOne(tagsArr[0]);
                }

                new ZopimChatApi.SessionConfig()
                        .tags(tagsArr)
                        .build(this);
            }

            // The caller's tag list, without time prefixes, is passed along with the session
            // config.
            zopimSingleton.startChatActivity(this, sessionConfig, tags);
        }
    }

    /*
     * ANALYTICS
     */

    protected void track() {
        Trackers.Screen screen = getScreen();
        // The campaign parameter goes only on the first view after a deep link, because the field
        // is cleared right after.
        if (deepLinkUrl != null) {
            screen.addParams(new TrackParams.CampaignUrl(deepLinkUrl));
            deepLinkUrl = null;
        }

        trackers.view(screen);
    }

    public abstract Trackers.Screen getScreen();

    protected boolean checkNetwork() {

        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Reports connected only when an active network exists and says it is connected; the
        // result is recorded in Crashlytics, and onResume ignores the return value.
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        } else {
            connected = false;
        }

        Crashlytics.getInstance().core.setBool("Network available", connected);

        return connected;
    }

    protected boolean checkPlayServices() {

        boolean available = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A user-recoverable error shows the Play
        // Services dialog unless the activity is finishing, and any other error only logs a
        // warning; availability is recorded in Crashlytics either way.
        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                if (!isFinishing()) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
                }
            } else {
                Crashlytics.getInstance().core.log(Log.WARN, "JalvivioActivity", "This device does not support Google Play Services.");
            }

            available = false;
        }

        Crashlytics.getInstance().core.setBool("Google Play Services available", available);

        return available;
    }

}
