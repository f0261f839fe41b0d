/*
 * Adds collaborator setup, view binding, intent-extra and saved-state handling, and bus entry
 * points on top of DetailActivity. onCreate makes this activity's view-change notifier the current
 * one. It then fills the collaborator fields and the five string fields, runs the base onCreate,
 * and sets the layout. Setting the layout fires onViewChanged, which binds the widgets, attaches
 * click handlers and then calls prepareView and prepareWidgets. Extras are read again whenever
 * setIntent replaces the intent, and IntentBuilder_ puts its extras under keys that injectExtras_
 * reads back.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.RecentList_;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CarouselFilterSelectEvent;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.PlusMinusBuyEvent;
import com.jalvivio.event.ProductBuyEvent;
import com.jalvivio.event.ProductImageSelectEvent;
import com.jalvivio.event.ProductQuestionEvent;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.event.ProductShareEvent;
import com.jalvivio.event.ProductVariantSelectEvent;
import com.jalvivio.event.ProductWishListEvent;
import com.jalvivio.event.ProductZopimQuestionEvent;
import com.jalvivio.event.VatChangeEvent;
import com.jalvivio.event.WishListUpdateEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.ProductRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.WidgetView;
import com.jalvivio.view.widget.product.WidgetManager_;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailActivity_ extends DetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. onCreate makes it the current notifier so the listener
     * registration in init_ attaches to it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is kept so it can be
        // put back once the base onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every collaborator and intent-derived field is
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the old notifier is restored. The call still reaches this
        // instance's own notifier through the setContentView override, which triggers
        // onViewChanged.
        setContentView(R.layout.activity_detail);
    }

    /**
     * Fills collaborators first, then extras, then saved state. Because restoreSavedInstanceState_
     * runs last, on recreation the saved values replace the ones just read from the intent.
     */
    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        configuration = new Configuration_(this);
        // Registers this activity with the notifier installed in onCreate, which is why init_ must
        // run between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        recentList = RecentList_.getInstance_(this);
        productRequest = ProductRequest_.getInstance_(this);
        widgetManager = WidgetManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * All three overloads notify after the content is attached, so onViewChanged can find the new
     * views. Setting content again re-binds the fields and calls prepareView and prepareWidgets
     * again.
     */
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
     * Entry point for callers: returns a builder aimed at this class, so extras can be chained,
     * e.g. intent(ctx).product(p).title(t).
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the back key is mapped to onBackPressed by hand. This happens
        // only on the first press (repeat count 0), so holding the key does not fire it
        // repeatedly. The event is still passed to super either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0))
            {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after each setContentView. findViewById returns null for ids the layout lacks, so click
     * listeners are attached only to views that were found. prepareView and prepareWidgets run
     * only after all seven fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        widgetAnimationRoot = ((LinearLayout) hasViews.findViewById(R.id.widget_animation_root));
        widgetAnimationImage = ((ImageView) hasViews.findViewById(R.id.widget_animation_image));
        widgetsView = ((LinearLayout) hasViews.findViewById(R.id.widget_list));
        if (cartWidget != null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailActivity_.this.showCart();
                }

            }
            );
        }
        if (chatWidget != null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailActivity_.this.showChat();
                }

            }
            );
        }
        if (refresh != null) {
            refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailActivity_.this.refresh();
                }

            }
            );
        }
        prepareView();
        prepareWidgets();
    }

    /**
     * Inflates the detail menu and keeps the wishlist item so later code can change it. The field
     * is null if the menu has no such item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.product_detail, menu);
        wishListMenuItem = menu.findItem(R.id.action_wishlist);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies only the keys present in the extras, so a missing key keeps the field's previous
     * value. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = ((String) extras_.getString("deepLinkUrl"));
            }
            if (extras_.containsKey("variant")) {
                variant = ((String) extras_.getString("variant"));
            }
            if (extras_.containsKey("key")) {
                key = ((String) extras_.getString("key"));
            }
            if (extras_.containsKey("product")) {
                product = ((String) extras_.getString("product"));
            }
            if (extras_.containsKey("title")) {
                title = ((String) extras_.getString("title"));
            }
        }
    }

    /**
     * A replacement intent has its extras read right away, so the five fields follow the latest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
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
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onProductImageSelected(ProductImageSelectEvent event) {
        super.onProductImageSelected(event);
    }

    @Override
    @Subscribe
    public void onProductSelected(ProductSelectEvent event) {
        super.onProductSelected(event);
    }

    @Override
    @Subscribe
    public void onProductZopimQuestion(ProductZopimQuestionEvent event) {
        super.onProductZopimQuestion(event);
    }

    @Override
    @Subscribe
    public void onWishListUpdated(WishListUpdateEvent event) {
        super.onWishListUpdated(event);
    }

    @Override
    @Subscribe
    public void onProductWishListed(ProductWishListEvent event) {
        super.onProductWishListed(event);
    }

    @Override
    @Subscribe
    public void onCarouselFilterSelected(CarouselFilterSelectEvent event) {
        super.onCarouselFilterSelected(event);
    }

    @Override
    @Subscribe
    public void onProductBuy(ProductBuyEvent event) {
        super.onProductBuy(event);
    }

    @Override
    @Subscribe
    public void onProductVariantSelected(ProductVariantSelectEvent event) {
        super.onProductVariantSelected(event);
    }

    @Override
    @Subscribe
    public void onProductBuyViaPM(PlusMinusBuyEvent event) {
        super.onProductBuyViaPM(event);
    }

    @Override
    @Subscribe
    public void onVatChanged(VatChangeEvent event) {
        super.onVatChanged(event);
    }

    @Override
    @Subscribe
    public void onProductQuestion(ProductQuestionEvent event) {
        super.onProductQuestion(event);
    }

    @Override
    @Subscribe
    public void onProductShared(ProductShareEvent event) {
        super.onProductShared(event);
    }

    /**
     * Saves all five fields, null values included, under the same keys restoreSavedInstanceState_
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putString("variant", variant);
        outState.putString("key", key);
        outState.putString("product", product);
        outState.putString("title", title);
    }

    /**
     * With a bundle, every field is overwritten, even with null, replacing what injectExtras_ just
     * read. A null bundle, as on first creation, leaves the intent values in place.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            deepLinkUrl = ((String) savedInstanceState.getString("deepLinkUrl"));
            variant = ((String) savedInstanceState.getString("variant"));
            key = ((String) savedInstanceState.getString("key"));
            product = ((String) savedInstanceState.getString("product"));
            title = ((String) savedInstanceState.getString("title"));
        }
    }

    /**
     * Builder for the intent that opens this activity. Each setter stores one string extra under
     * the key injectExtras_ looks for.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DetailActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DetailActivity_.class);
        }

        /**
         * Picks a launcher in order: support fragment, then platform fragment, then Activity
         * context. A non-Activity context cannot receive results, so it only starts the activity
         * and requestCode is dropped.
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
                        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public DetailActivity_ .IntentBuilder_ variant(String variant) {
            return super.extra("variant", variant);
        }

        public DetailActivity_ .IntentBuilder_ key(String key) {
            return super.extra("key", key);
        }

        public DetailActivity_ .IntentBuilder_ product(String product) {
            return super.extra("product", product);
        }

        public DetailActivity_ .IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

    }

}
