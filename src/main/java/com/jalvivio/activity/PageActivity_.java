/*
 * Sets up PageActivity using the AndroidAnnotations runtime. The url, title and deep link URL come
 * from intent extras, and saved state overrides them. Setting the content view signals the
 * view-change notifier. That calls onViewChanged, which binds the WebView, progress bar, empty
 * view and widgets, then runs prepareView and prepareWidgets. IntentBuilder_ writes the url and
 * title extras under the same keys injectExtras_ reads.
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
import android.webkit.WebView;
import android.widget.ProgressBar;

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

public final class PageActivity_
    extends PageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so onViewChanged runs only for this activity's content
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be current while init_ runs, because registerOnViewChangedListener attaches to
        // whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and saved state are read here, before super.onCreate, so url and title are set
        // before any base class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call is what triggers onViewChanged and so prepareView; loading the page depends on
        // it.
        setContentView(R.layout.activity_page);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        // Registers on onViewChangedNotifier_, which onCreate made current just before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        // Extras first, then saved state, so a re-created activity keeps its saved url and title.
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
     * Typical use: intent(context).url(...).title(...) then start; title may be left out to use
     * the page's own title.
     */
    public static PageActivity_ .IntentBuilder_ intent(Context context) {
        return new PageActivity_ .IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK handling for platforms below API level 5, where onBackPressed is not called for the
        // key; super still gets the event.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK&& (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null results are possible if the layout lacks an id; the widget listener blocks check
        // for that, but prepareView uses webView, progressBar and emptyView without checks.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        webView = ((WebView) hasViews.findViewById(R.id.web_view));
        emptyView = ((EmptyView) hasViews.findViewById(R.id.empty_view));
        // A chat widget tap opens chat; a cart widget tap opens the cart.
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageActivity_.this.showChat();
                }

            });
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageActivity_.this.showCart();
                }

            });
        }
        // prepareView runs before prepareWidgets here; both run only after every view field above
        // is assigned.
        prepareView();
        prepareWidgets();
    }

    /**
     * Only keys present in the extras are assigned, so a missing title leaves it null and switches
     * tracking to the page title.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    /**
     * Updates url and title from the new intent, but the WebView is not reloaded here.
     */
    @Override
    public void setIntent(Intent newIntent) {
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
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        super.onZopimMessageCountChange(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves exactly the three fields injectExtras_ can set, under the same keys.
        super.onSaveInstanceState(outState);
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    /**
     * Missing keys read as null from the bundle, so a saved state without title clears any title
     * from the intent.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }
    }

    /**
     * Intent builder for this activity; url() and title() return the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PageActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PageActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the support fragment first, then the platform fragment, then an Activity
            // context; other contexts fall back to startActivity with no result.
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
         * Key matches the one read in injectExtras_; prepareView loads whatever URL is stored
         * here.
         */
        public PageActivity_ .IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public PageActivity_ .IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

    }

}
