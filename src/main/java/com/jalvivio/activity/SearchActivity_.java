/*
 * Concrete subclass of SearchActivity that injects its helpers, intent extras and saved state. It
 * then binds the product grid, progress bar, empty view, refresh button, cart and chat widgets and
 * the filter drawer fragment, and runs prepareView and prepareWidgets. onCreate swaps in this
 * instance's view notifier while the parent initializes, then inflates the product layout, which
 * fires onViewChanged. Menu clicks map the four sort item ids to the parent's sort methods. Bus
 * events are forwarded unchanged to the parent's handlers, and IntentBuilder_ lets callers start
 * the screen with a title and a filter.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalvivio.adapter.ProductAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.event.FilterCommitEvent;
import com.jalvivio.event.FilterUpdateEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.event.SearchSuggestionRequestEvent;
import com.jalvivio.event.VatChangeEvent;
import com.jalvivio.fragment.FilterDrawerFragment;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.request.SearchRequest_;
import com.jalvivio.request.util.Sorter_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.WishList_;
import com.jalvivio.translation.Translations_;
import com.jalvivio.view.EmptyView;
import com.jalvivio.view.HeaderGridView;
import com.jalvivio.view.WidgetView;
import com.jalvivio.zopim.ZopimMessageCountChangeEvent;
import com.jalvivio.zopim.ZopimSingleton_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listeners registered during init_ and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that init_ registers this activity as a
        // listener on its own notifier. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Every helper, extra and saved value is assigned before super.onCreate, so the parent's
        // onCreate already has them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflates activity_product, whose ids onViewChanged looks up; the overridden
        // setContentView below is what triggers that binding.
        setContentView(R.layout.activity_product);
    }

    private void init_(Bundle savedInstanceState) {
        user = new User_(this);
        configuration = new Configuration_(this);
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        productAdapter = ProductAdapter_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        sorter = Sorter_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        searchRequest = SearchRequest_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        // Intent extras are applied first and then the saved bundle, so saved values win. Example:
        // intent id "x" and saved id "y" give id "y". categoryId is not read back from the bundle,
        // so after recreation it keeps the value from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent sets the content lets onViewChanged find the freshly inflated
        // views.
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
     * Callers chain it as intent(context).title(...).filter(...) and then start the activity
     * through the builder.
     */
    public static SearchActivity_.IntentBuilder_ intent(Context context) {
        return new SearchActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is a first back press (repeat count 0) turned into
        // onBackPressed. The key event still reaches super.onKeyDown in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. Only the listener setup below is
        // guarded against that.
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        productsView = ((HeaderGridView) hasViews.findViewById(R.id.product_container));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        emptyView = ((EmptyView) hasViews.findViewById(R.id.empty_view));
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        // The drawer is a platform fragment found through getFragmentManager, not the support
        // manager. It is null if the layout declares no filter_drawer fragment.
        filterDrawerFragment = ((FilterDrawerFragment) findNativeFragmentById(R.id.filter_drawer));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_.this.showChat();
                }

            }
            );
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_.this.refresh();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_.this.showCart();
                }

            }
            );
        }
        // Runs after all listeners are attached; here the view is prepared before the widgets.
        prepareView();
        prepareWidgets();
    }

    private Fragment findNativeFragmentById(int id) {
        return this.getFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any of the four sort ids is reported as handled. Any other id goes to
        // super.onOptionsItemSelected, and its result is returned. Example: sort_price_ascending
        // calls sortByPriceAscending and returns true.
        boolean handled_ = true;
        int id = item.getItemId();
        if (true) {
            switch (id) {
                case R.id.sort_price_descending:
                    sortByPriceDescending();
                    break;
                case R.id.sort_default:
                    sortByDefault();
                    break;
                case R.id.sort_price_ascending:
                    sortByPriceAscending();
                    break;
                case R.id.sort_name_ascending:
                    sortByNameAscending();
                    break;
                default:
                    handled_  = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return handled_;
    }

    private void injectExtras_() {
        // With no extras nothing changes. Each of the five keys is copied only when present, so
        // absent keys keep their current values. filter arrives as the Parcelable put by
        // IntentBuilder_.filter.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("filter")) {
                filter = extras_.getParcelable("filter");
            }
            if (extras_.containsKey("categoryId")) {
                categoryId = extras_.getString("categoryId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The replacing intent's extras overwrite the fields at once, but the views are not
        // prepared again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onVatChanged(final VatChangeEvent event) {
        // Each bus handler forwards its event unchanged to the parent's handler.
        super.onVatChanged(event);
    }

    @Override
    @Subscribe
    public void onFilterUpdated(final FilterUpdateEvent event) {
        super.onFilterUpdated(event);
    }

    @Override
    @Subscribe
    public void onCategorySelect(final CategorySelectEvent event) {
        super.onCategorySelect(event);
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
    public void onBulkUpdated(final HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onSearch(final SearchRequestEvent event) {
        super.onSearch(event);
    }

    @Override
    @Subscribe
    public void onSearchRequested(final SearchSuggestionRequestEvent event) {
        super.onSearchRequested(event);
    }

    @Override
    @Subscribe
    public void onFilterCommitted(final FilterCommitEvent event) {
        super.onFilterCommitted(event);
    }

    @Override
    @Subscribe
    public void onProductSelected(final ProductSelectEvent event) {
        super.onProductSelected(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(final CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Four values are saved, including nulls. categoryId is left out here and likewise in
        // restoreSavedInstanceState_.
        outState.putString("deepLinkUrl", deepLinkUrl);
        outState.putParcelable("filter", filter);
        outState.putString("id", id);
        outState.putString("title", title);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, when only the intent extras count.
        if (savedInstanceState!= null) {
            // Read without containsKey, so each saved value returns as it was stored, null
            // included.
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            filter = savedInstanceState.getParcelable("filter");
            id = savedInstanceState.getString("id");
            title = savedInstanceState.getString("title");
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SearchActivity_.class);
        }

        public SearchActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        /**
         * Stored as a Parcelable extra, which injectExtras_ reads back with getParcelable.
         */
        public SearchActivity_.IntentBuilder_ filter(SearchRequest.Entity.Filter filter) {
            return super.extra("filter", filter);
        }

        @Override
        public void startForResult(int requestCode) {
            // The target is tried as support fragment, then platform fragment, then context. A
            // context that is not an Activity can't get a result, so it falls back to
            // startActivity and ignores requestCode.
            if (fragmentSupport_ != null) {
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
