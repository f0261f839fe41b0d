/*
 * Subclass of HomepageActivity that fills the parent's dependency fields, binds its views and
 * click handlers once a layout is set, and carries the deepLinkUrl value across intents and saved
 * state. onCreate swaps in this activity's notifier, runs init_ (which registers this activity as
 * the view listener) before the parent's onCreate, restores the previous notifier and then sets
 * the homepage layout. Each setContentView override then triggers onViewChanged, which looks up
 * views, attaches clicks and runs prepareView and prepareWidgets. Bus handlers are redeclared with
 * @Subscribe and forward to the parent. A static builder launches the activity.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.BannerSelectEvent;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.event.CarouselSelectEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.LabelSelectEvent;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.event.RecentListUpdateEvent;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.event.SearchSuggestionRequestEvent;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.event.UserChangeEvent;
import com.jalvivio.event.VatChangeEvent;
import com.jalvivio.event.WidgetScrollEvent;
import com.jalvivio.fragment.SearchDrawerFragment;
import com.jalvivio.fragment.UserDrawerFragment;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.service.BannerActionResolver_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.HomepageItemView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.view.widget.homepage.WidgetManager_;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomepageActivity_
    extends HomepageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and is told about every new content view, so the
     * view lookups run after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous process-wide notifier; while this one is installed,
        // registerOnViewChangedListener in init_ targets it, and restoring the old one afterwards
        // leaves other objects unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so configuration, user, the bus and the other fields
        // are already set when that method executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; the override below then fires onViewChanged,
        // so views are bound only after init_ has finished.
        setContentView(R.layout.activity_homepage);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The remaining dependencies come from each class's getInstance_ factory, given this
        // activity as context.
        bulk = Bulk_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        widgetManager = WidgetManager_.getInstance_(this);
        bannerActionResolver = BannerActionResolver_.getInstance_(this);
        // Order matters: intent extras are read first and saved state second, so a saved value
        // wins. Example: intent carries "a" and the bundle holds "b", so deepLinkUrl ends as "b";
        // a non-null bundle without the key sets it to null.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on each registered listener, which here is this activity.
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
     * Entry point for starting this activity; the builder targets HomepageActivity_ itself so this
     * wiring always runs.
     */
    public static HomepageActivity_.IntentBuilder_ intent(Context context) {
        return new HomepageActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only reaches onBackPressed on its own from API level 5, so on older levels
        // a first, non-repeated press calls it here; the key event still goes to the parent
        // afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout, so each field may be null;
        // listeners below are attached only behind null checks.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        categoryScroller = ((HomepageItemView) hasViews.findViewById(R.id.category_button));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        containerView = ((FrameLayout) hasViews.findViewById(R.id.container));
        logoView = ((ImageView) hasViews.findViewById(R.id.logo));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll_container));
        searchMenu = ((ImageButton) hasViews.findViewById(R.id.search));
        bck = ((ImageView) hasViews.findViewById(R.id.homepage_bck_img));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        userMenu = ((ImageButton) hasViews.findViewById(R.id.cart_billing));
        widgetsView = ((LinearLayout) hasViews.findViewById(R.id.widget_list));
        // The drawers come from the platform FragmentManager; a fragment of another type under
        // that id makes the cast throw ClassCastException.
        userDrawerFragment = ((UserDrawerFragment) findNativeFragmentById(com.jalvivio.aqt.R.id.user_drawer));
        searchDrawerFragment = ((SearchDrawerFragment) findNativeFragmentById(com.jalvivio.aqt.R.id.search_drawer));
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
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    refresh();
                }

            }
            );
        }
        if (categoryScroller!= null) {
            categoryScroller.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    categories();
                }

            }
            );
        }
        if (searchMenu!= null) {
            searchMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    search();
                }

            }
            );
        }
        if (userMenu!= null) {
            userMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    user();
                }

            }
            );
        }
        // Runs after every field and listener is bound, and again on each later setContentView
        // call.
        prepareView();
        prepareWidgets();
    }

    /**
     * Returns null when no fragment with that id is attached.
     */
    private Fragment findNativeFragmentById(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    /**
     * getExtras() is null for an intent without extras; deepLinkUrl changes only when the key is
     * present, so otherwise it keeps its previous value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    /**
     * Re-reads extras so a replacement intent updates deepLinkUrl; one without the key leaves the
     * old value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Takes the same event type as onHomepageReload, so one posted HomepageDataReloadEvent reaches
     * both parent handlers.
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
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent cartEventCountChange) {
        super.onCartCountChange(cartEventCountChange);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent cartEvent) {
        super.onCartUpdated(cartEvent);
    }

    @Override
    @Subscribe
    public void onVatChanged(VatChangeEvent vatEvent) {
        super.onVatChanged(vatEvent);
    }

    @Override
    @Subscribe
    public void onSearchResponse(SearchSuggestionResponseEvent responseEvent) {
        super.onSearchResponse(responseEvent);
    }

    @Override
    @Subscribe
    public void onCategorySelected(CategorySelectEvent event) {
        super.onCategorySelected(event);
    }

    @Override
    @Subscribe
    public void onSearch(SearchRequestEvent event) {
        super.onSearch(event);
    }

    @Override
    @Subscribe
    public void onCarouselSelected(CarouselSelectEvent carouselSelectEvent) {
        super.onCarouselSelected(carouselSelectEvent);
    }

    @Override
    @Subscribe
    public void onProductSelected(ProductSelectEvent productSelectEvent) {
        super.onProductSelected(productSelectEvent);
    }

    @Override
    @Subscribe
    public void onBannerSelected(BannerSelectEvent event) {
        super.onBannerSelected(event);
    }

    @Override
    @Subscribe
    public void onLabelSelected(LabelSelectEvent event) {
        super.onLabelSelected(event);
    }

    @Override
    @Subscribe
    public void onWidgetScrolled(WidgetScrollEvent event) {
        super.onWidgetScrolled(event);
    }

    @Override
    @Subscribe
    public void onHomepageReload(HomepageDataReloadEvent event) {
        super.onHomepageReload(event);
    }

    @Override
    @Subscribe
    public void onRecentListUpdated(RecentListUpdateEvent recentListUpdateEvent) {
        super.onRecentListUpdated(recentListUpdateEvent);
    }

    @Override
    @Subscribe
    public void onSearchRequested(SearchSuggestionRequestEvent responseEvent) {
        super.onSearchRequested(responseEvent);
    }

    /**
     * Overloads onBulkUpdated by parameter type; the bus picks the handler by the posted event's
     * class.
     */
    @Override
    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onUserChanged(UserChangeEvent event) {
        super.onUserChanged(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // deepLinkUrl may be null here; Bundle.putString stores null, and restore then reads it
        // back as null.
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    /**
     * Request code 3 goes to onSignedIn with the raw result code; any other code is left to the
     * parent handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                onSignedIn(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses how to launch from what it was given: a support fragment first, then a platform
     * fragment, then an activity, and finally a plain context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomepageActivity_.IntentBuilder_>
    {

        /**
         * Launcher checked before every other option; its startActivityForResult call takes no
         * options bundle, so lastOptions is not passed on this path.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HomepageActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive a result, so it falls back to
                    // startActivity and drops requestCode. Example: a builder made from a Service
                    // context with no fragment set reaches this branch.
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
