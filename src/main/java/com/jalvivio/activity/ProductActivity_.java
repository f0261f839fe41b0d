/*
 * Wires ProductActivity into the Android lifecycle. Before the parent's onCreate runs, it fills
 * the preference, storage, request and bus fields, then reads the intent extras and the saved
 * state into title, filter, id, deepLinkUrl and categoryId. Setting the content view fires the
 * view-changed notifier, whose onViewChanged looks up the widgets, the grid and the filter drawer
 * fragment, attaches click handlers, and then runs prepareWidgets and prepareView. Bus events and
 * sort menu items are passed to the parent's methods, and IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads.
 */
package com.jalvivio.activity;

import android.app.Activity;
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
import com.jalvivio.event.CategoryExpandEvent;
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

/**
 * Final subclass launched in place of ProductActivity; it satisfies HasViews through the
 * Activity's own findViewById and receives its own view-changed callbacks.
 */
public final class ProductActivity_
    extends ProductActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners registered while it is the current notifier get
     * onViewChanged each time a setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to onViewChangedNotifier_; the previous notifier is put back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields and extras are filled before super.onCreate, so the parent's onCreate already
        // sees the injected instances and the values of id, filter, title and the others.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns; this call triggers onViewChanged,
        // which is where fields such as productsView and progressBar get assigned.
        setContentView(R.layout.activity_product);
    }

    /**
     * Extras are read first and saved state second, so on recreation the saved title, filter, id
     * and deepLinkUrl replace the intent values, while categoryId, which is not in the saved
     * state, keeps its intent value.
     */
    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        configuration = new Configuration_(this);
        user = new User_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Shared instances come from the getInstance_ factories, each given this activity as
        // context.
        sorter = Sorter_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        productAdapter = ProductAdapter_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        searchRequest = SearchRequest_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
        wishList = WishList_.getInstance_(this);
        translations = Translations_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload lets the platform install the content and then notifies, so views are
        // looked up again whenever the content is replaced.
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
     * Starting point for opening this screen: chain id, categoryId, filter or title, then call
     * start or startForResult.
     */
    public static ProductActivity_.IntentBuilder_ intent(Context context) {
        return new ProductActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5 the platform does not route the Back key to onBackPressed, so the
        // first press (repeat count 0) calls it here; the event still goes on to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id; these fields are assigned as found,
        // and the blocks below check for null before attaching listeners.
        cartWidget = ((WidgetView) hasViews.findViewById(R.id.cart_widget));
        refresh = ((ImageButton) hasViews.findViewById(R.id.refresh));
        productsView = ((HeaderGridView) hasViews.findViewById(R.id.product_container));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        chatWidget = ((WidgetView) hasViews.findViewById(R.id.chat_widget));
        emptyView = ((EmptyView) hasViews.findViewById(R.id.empty_view));
        // Looked up in the platform FragmentManager, not the support one; the result is null if no
        // fragment with that id has been added.
        filterDrawerFragment = ((FilterDrawerFragment) findNativeFragmentById(R.id.filter_drawer));
        {
            // Each block finds its view again and attaches a click listener only if the view
            // exists: chat calls showChat, refresh calls refresh, and cart calls showCart.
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
            View view = hasViews.findViewById(R.id.refresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        refresh();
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
        // Runs after all fields and listeners are set, so both methods see every view that the
        // layout provides.
        prepareWidgets();
        prepareView();
    }

    private android.app.Fragment findNativeFragmentById(int fragmentId) {
        return ((android.app.Fragment) getFragmentManager().findFragmentById(fragmentId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        {
            // Four sort entries are handled and consumed by returning true; for example,
            // sort_price_ascending calls sortByPriceAscending and stops there, while any other id
            // falls through to super.
            int id = item.getItemId();
            if (id == R.id.sort_price_descending) {
                sortByPriceDescending();
                return true;
            } else {
                if (id == R.id.sort_price_ascending) {
                    sortByPriceAscending();
                    return true;
                } else {
                    if (id == R.id.sort_default) {
                        sortByDefault();
                        return true;
                    } else {
                        if (id == R.id.sort_name_ascending) {
                            sortByNameAscending();
                            return true;
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields, so a later intent without "title"
        // leaves the earlier title in place.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
            if (extras_.containsKey("deepLinkUrl")) {
                deepLinkUrl = extras_.getString("deepLinkUrl");
            }
            if (extras_.containsKey("categoryId")) {
                categoryId = extras_.getString("categoryId");
            }
            if (extras_.containsKey("filter")) {
                // Stored as a Parcelable and cast back to SearchRequest.Entity.Filter; a
                // parcelable of another class under this key would throw ClassCastException.
                filter = ((SearchRequest.Entity.Filter) extras_.getParcelable("filter"));
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Any intent set later has its extras applied to the fields again, by the same key rules
        // used at creation.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onCategorySelect(CategorySelectEvent event) {
        super.onCategorySelect(event);
    }

    @Override
    @Subscribe
    public void onCartUpdated(CartUpdateEvent event) {
        super.onCartUpdated(event);
    }

    @Override
    @Subscribe
    public void onSearch(SearchRequestEvent event) {
        super.onSearch(event);
    }

    @Override
    @Subscribe
    public void onSearchRequested(SearchSuggestionRequestEvent event) {
        super.onSearchRequested(event);
    }

    @Override
    @Subscribe
    public void onBulkUpdated(HomepageDataReloadEvent event) {
        super.onBulkUpdated(event);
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
    public void onFilterUpdated(FilterUpdateEvent event) {
        super.onFilterUpdated(event);
    }

    @Override
    @Subscribe
    public void onFilterCommitted(FilterCommitEvent event) {
        super.onFilterCommitted(event);
    }

    @Override
    @Subscribe
    public void onCategoryExpanded(CategoryExpandEvent event) {
        super.onCategoryExpanded(event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("title", title);
        // The cast is needed because putParcelable takes a Parcelable; a null filter is stored as
        // null.
        savedInstanceState.putParcelable("filter", ((android.os.Parcelable) filter));
        savedInstanceState.putString("id", id);
        savedInstanceState.putString("deepLinkUrl", deepLinkUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With a non-null bundle every field is overwritten, and a field whose key is missing
        // becomes null, since getString and getParcelable return null for absent keys.
        if (savedInstanceState!= null) {
            title = savedInstanceState.getString("title");
            filter = ((SearchRequest.Entity.Filter) savedInstanceState.getParcelable("filter"));
            id = savedInstanceState.getString("id");
            deepLinkUrl = savedInstanceState.getString("deepLinkUrl");
        }
    }

    /**
     * Builds the Intent for ProductActivity_; each setter stores its value under the extra key
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductActivity_.class);
        }

        /**
         * Picks who starts the activity for a result: a support fragment if set, otherwise a
         * platform fragment, otherwise the context when it is an Activity. A non-Activity context
         * can only start it without a result, so requestCode is dropped on that path; lastOptions
         * is passed on every path except the support fragment one.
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

        /**
         * extra returns this builder, so calls chain, for example
         * intent(context).id(x).title(t).start().
         */
        public ProductActivity_.IntentBuilder_ id(String id) {
            return super.extra("id", id);
        }

        public ProductActivity_.IntentBuilder_ categoryId(String categoryId) {
            return super.extra("categoryId", categoryId);
        }

        public ProductActivity_.IntentBuilder_ filter(SearchRequest.Entity.Filter filter) {
            return super.extra("filter", filter);
        }

        public ProductActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

    }

}
