/*
 * Wraps WishListActivity with dependency setup, intent extras, saved state, view binding, sort
 * menu handling and bus subscriptions. onCreate makes this instance's notifier current while init_
 * fills the injected fields, reads the extras and restores saved state, then runs the parent
 * onCreate and puts the previous notifier back. Setting the product layout fires onViewChanged,
 * which binds the grid, the empty view, the progress bar, the buttons and the filter drawer
 * fragment, attaches click handlers, and calls prepareWidgets and prepareView. Sort menu items are
 * routed to the parent's sort methods, and each bus event handler is declared again with
 * @Subscribe and delegates to the parent. IntentBuilder_ launches the activity.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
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

public final class WishListActivity_
    extends WishListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to onViewChangedNotifier_ only because it is
        // made current here. The previous notifier is restored once the parent onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate triggers onViewChanged, so views are bound
        // only after the parent's setup.
        setContentView(R.layout.activity_product);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        user = new User_(this);
        configuration = new Configuration_(this);
        // This registers with the current notifier, which is this instance's notifier at this
        // point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        translations = Translations_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        productAdapter = ProductAdapter_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        sorter = Sorter_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        searchRequest = SearchRequest_.getInstance_(this);
        // Extras are read before saved state, so after a recreation the saved filter, deepLinkUrl,
        // title and id overwrite the intent's values. categoryId is not saved and comes from the
        // extras only.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so replacing the content binds and prepares the
        // views again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WishListActivity_ .IntentBuilder_ intent(Context context) {
        return new WishListActivity_ .IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the first back key press (repeat count 0) calls onBackPressed by hand. The
        // event is passed to the parent in every case.
        if (SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null. Click handlers below are attached only to
        // views that were found.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        emptyView = ((EmptyView) hasViews.findViewById(R.id.empty_view));
        productsView = ((HeaderGridView) hasViews.findViewById(R.id.product_container));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        // The drawer comes from the platform FragmentManager, not the support one, and is null if
        // no fragment has that id.
        filterDrawerFragment = ((FilterDrawerFragment) findNativeFragmentById(R.id.filter_drawer));
        if (chatWidget!= null) {
            chatWidget.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    WishListActivity_ .this.showChat();
                }

            }
            );
        }
        if (refresh!= null) {
            refresh.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    WishListActivity_ .this.refresh();
                }

            }
            );
        }
        if (cartWidget!= null) {
            cartWidget.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    WishListActivity_ .this.showCart();
                }

            }
            );
        }
        // These run only after every view field and the drawer fragment have been assigned.
        prepareWidgets();
        prepareView();
    }

    /**
     * Looks the id up in the platform FragmentManager and returns null when no fragment matches.
     */
    private android.app.Fragment findNativeFragmentById(int fragment) {
        return (getFragmentManager().findFragmentById(fragment));
    }

    /**
     * The four sort ids call the matching parent method and report the item as handled. Any other
     * item goes to the parent, and the parent's answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_ = true;
        switch (item.getItemId()) {
            case R.id.sort_default:
                sortByDefault();
                break;
            case R.id.sort_price_descending:
                sortByPriceDescending();
                break;
            case R.id.sort_name_ascending:
                sortByNameAscending();
                break;
            case R.id.sort_price_ascending:
                sortByPriceAscending();
                break;
            default:
                handled_ = super.onOptionsItemSelected(item);
                break;
        }
        return handled_;
    }

    private void injectExtras_() {
        // With no extras, or with a key absent, the matching field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("filter")) {
                // The parcelable is cast to the filter type. A value of any other type under
                // "filter" would make the cast fail.
                filter = ((SearchRequest.Entity.Filter) extras_.getParcelable("filter"));
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("categoryId")) {
                categoryId = extras_.getString("categoryId");
            }
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent's extras overwrite the fields for each key they contain.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onZopimMessageCountChange(ZopimMessageCountChangeEvent event) {
        // Declared again with @Subscribe and delegates to the parent, as do the other event
        // handlers below.
        super.onZopimMessageCountChange(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onFilterUpdated(FilterUpdateEvent event) {
        super.onFilterUpdated(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
    }

    @Override
    @Subscribe
    public void onSearch(SearchRequestEvent event) {
        super.onSearch(event);
    }

    @Override
    @Subscribe
    public void onFilterCommitted(FilterCommitEvent event) {
        super.onFilterCommitted(event);
    }

    @Override
    @Subscribe
    public void onSearchRequested(SearchSuggestionRequestEvent event) {
        super.onSearchRequested(event);
    }

    @Override
    @Subscribe
    public void onCartCountChange(CartCountChangeEvent event) {
        super.onCartCountChange(event);
    }

    @Override
    @Subscribe
    public void onProductSelected(ProductSelectEvent event) {
        super.onProductSelected(event);
    }

    @Override
    @Subscribe
    public void onVatChanged(VatChangeEvent event) {
        super.onVatChanged(event);
    }

    @Override
    @Subscribe
    public void onCategorySelect(CategorySelectEvent event) {
        super.onCategorySelect(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // filter, deepLinkUrl, title and id are saved. categoryId is left out, so after recreation
        // it is read again from the intent extras.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("filter", filter);
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
        savedInstanceState.putString("title", title);
        savedInstanceState.putString("id", id);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // These overwrite the values just read from the extras, including with null when the
            // saved value was null.
            filter = ((SearchRequest.Entity.Filter) savedInstanceState.getParcelable("filter"));
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
            title = savedInstanceState.getString("title");
            id = savedInstanceState.getString("id");
        }
    }

    /**
     * Builds the launch intent for WishListActivity_. Unlike the payment gate builder it has no
     * typed extra setter.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WishListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WishListActivity_ .class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment (no lastOptions passed), then
            // platform fragment, then an Activity context. Any other context falls back to
            // startActivity, which returns no result.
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

    }

}
