/*
 * Shows a paged, sortable and filterable product grid that is filled by RoboSpice search requests.
 * load and filter fill the single shared SearchRequest bean and execute it. Each caller first sets
 * the mState bit flags, and onRequestSuccess reads them to decide whether to clear the list,
 * append products, and refresh the filter drawer and count view. Sort choices and the
 * pinch-selected detail level are stored as enum ordinals in Configuration_ preferences and read
 * back in onCreate, with bulk defaults as the fallback. Otto subscribers react to search,
 * category, product, filter and VAT events. A ScaleGestureDetector on the grid cycles LIST, GRID
 * and CARD with an animated column-width change.
 */
package com.jalvivio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.adapter.ProductAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.event.FilterCommitEvent;
import com.jalvivio.event.FilterUpdateEvent;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.event.SearchSuggestionRequestEvent;
import com.jalvivio.event.VatChangeEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.fragment.FilterDrawerFragment;
import com.jalvivio.listener.EndlessScrollListener;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.request.util.Sorter;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.service.SearchService_;
import com.jalvivio.service.spice.SearchSpiceService;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.EmptyView;
import com.jalvivio.view.HeaderGridView;
import com.jalvivio.view.MenuTextView;
import com.jalvivio.view.MenuTextView_;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

public abstract class AbstractProductActivity extends JalvivioActivity implements RequestListener<SearchResponse> {

    // Request state flags: what to do with the response of the running request
    private static final int BIT_REQUEST = 2;
    /**
     * When set, onRequestSuccess pushes the response's filters, order and total into the drawer;
     * BIT_REQUEST, by contrast, makes the response's products get appended and the progress bar
     * get shown.
     */
    private static final int BIT_UPDATE_TOTAL = 4;
    /**
     * When set, the list and its scroll listener are reset before products are added, and the
     * count view is rebound to the new total.
     */
    private static final int BIT_CLEAR = 8;
    /**
     * Marks a request driven by the drawer's own filter, so the drawer keeps the user's filter
     * instead of the extra, and the count view is enabled.
     */
    private static final int BIT_UPDATE_FILTER = 0x10;

    // Number of scale samples averaged before the detail level changes
    private static final int WINDOW_SIZE = 2;

    /**
     * Passed to searchRequest.setId on every request.
     */
    @Extra
    String id;
    @Extra
    String title;
    @Extra
    String categoryId;
    /**
     * Initial filter; every load with offset 0 puts it back on the request, so drawer filters
     * reach the server only through filter().
     */
    @Extra
    SearchRequest.Entity.Filter filter;
    @Bean
    Sorter sorter;
    /**
     * One request object reused for every call and mutated in place before each execute, so a
     * later offset keeps the filter of the previous request.
     */
    @Bean
    SearchRequest searchRequest;

    @Pref
    Configuration_ configuration;

    @FragmentById
    FilterDrawerFragment filterDrawerFragment;

    @Bean
    ProductAdapter productAdapter;

    @ViewById
    HeaderGridView productsView;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ImageButton refresh;
    @ViewById
    EmptyView emptyView;

    private DrawerLayout mDrawerLayout;

    private MenuItem mSortMenuItem;

    private MenuItem mCountMenuItem;
    private MenuTextView mCountView;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Starts as a full reload: clear, update totals and show progress.
     */
    private int mState = BIT_CLEAR | BIT_UPDATE_TOTAL | BIT_REQUEST;
    /**
     * Number of scale factors collected in the current pinch, at most WINDOW_SIZE.
     */
    private int mScaleSamples = 0;
    /**
     * Sum of the collected scale factors; divided by WINDOW_SIZE to get their average.
     */
    private float mScaleAcc = 0F;
    private boolean mScaling = false;
    /**
     * True while the column-width transition runs; touches on the grid are consumed meanwhile.
     */
    private boolean mAnimating = false;
    /**
     * Lets a pinch change the detail level only once until the gesture ends.
     */
    private boolean mDetailLvlChanged = false;
    private DetailLevel mDetailLevel;
    private SpiceManager mSpiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpiceManager = new SpiceManager(SearchSpiceService.class);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        // The detail level is stored as an ordinal by onScale and used here as an index into
        // values(); without a stored value the bulk default is used.
        mDetailLevel = AbstractProductActivity.DetailLevel.values()[configuration.detail().getOr(bulk.getDetailLevel())];
        // Sort order and direction are restored from the ordinals saved by sortProducts;
        // sortByDefault removes them, so the bulk defaults apply again.
        if (configuration.order().exists()) {
            sorter.setOrder(Sorter.Order.values()[configuration.order().get()]);
        } else {
            sorter.setOrder(bulk.getOrder());
        }
        if (configuration.direction().exists()) {
            sorter.setDirection(Sorter.Direction.values()[configuration.direction().get()]);
        } else {
            sorter.setDirection(bulk.getDirection());
        }
        // Makes the first load clear the list, fill the drawer and show progress.
        mState = BIT_CLEAR | BIT_UPDATE_TOTAL | BIT_REQUEST;
    }

    @Override
    public void onResume() {
        super.onResume();
        productAdapter.invalidate();

        // Attaches the state bits and the sort settings to crash reports; for example, a state of
        // 14 means CLEAR (8), UPDATE_TOTAL (4) and REQUEST (2).
        Crashlytics.getInstance().core.setInt("Detail state", mState);
        Crashlytics.getInstance().core.setString("Detail level", mDetailLevel.getValue());
        if (sorter != null) {
            if (sorter.getOrder() != null) {
                Crashlytics.getInstance().core.setString("Sort order", sorter.getOrder().getValue());
            }
            if (sorter.getDirection() != null) {
                Crashlytics.getInstance().core.setString("Sort direction", sorter.getDirection().getValue());
            }
        }
    }

    @Override
    public void onStart() {
        // The spice manager is tied to this activity's start and stop, so requests run against a
        // manager started here.
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product, menu);

        // Replaces the inflated menu titles with translated text for each sort entry and the
        // filter action.
        Translations.translateMenu(this, menu, R.id.action_sort, R.string.catalogue_sorting_title);
        Translations.translateMenu(this, menu, R.id.sort_default, R.string.catalogue_sorting_default);
        Translations.translateMenu(this, menu, R.id.sort_price_ascending, R.string.catalogue_sorting_price_ascending);
        Translations.translateMenu(this, menu, R.id.sort_price_descending, R.string.catalogue_sorting_price_descending);
        Translations.translateMenu(this, menu, R.id.sort_name_ascending, R.string.catalogue_sorting_name_ascending);
        Translations.translateMenu(this, menu, R.id.action_filter, R.string.filter_action_filter);

        // The count item's action view is built in code; tapping it opens the filter drawer, but
        // only while the view is enabled.
        mCountView = MenuTextView_.build(this);
        mCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT) && v.isEnabled()) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        // The menu can be created after a response has arrived, so the enabled state is taken from
        // the current flags rather than assumed.
        mCountView.setEnabled((mState & BIT_UPDATE_FILTER) != 0);

        mCountMenuItem = menu.findItem(R.id.action_count);
        mCountMenuItem.setActionView(mCountView);

        mSortMenuItem = menu.findItem(R.id.action_sort);
        // prepareMenu does nothing while mSortMenuItem is null, so the sort icon can only be set
        // from here on.
        prepareMenu();

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the activity only when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        setupActionBar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(com.jalvivio.R.drawable.drawer_shadow_end, Gravity.END);
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Hides the soft keyboard when the drawer closes while some view still holds
                // focus.
                if (getWindow().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                trackers.event(getScreen(), Trackers.Category.MENU, Trackers.Action.CLOSE, "filter");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                trackers.event(getScreen(), Trackers.Category.MENU, Trackers.Action.OPEN, "filter");
            }
        });
        // The filter fragment receives the drawer layout it lives in.
        filterDrawerFragment.setDrawerLayout(mDrawerLayout);

        // GRID halves the screen width to get two columns, for example 1080 px gives 540 px
        // columns; LIST and CARD use the full width, which gives one column.
        if (DetailLevel.GRID == mDetailLevel) {
            productsView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 2);
        } else {
            productsView.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
        }
        productsView.setAdapter(productAdapter);
        // Every touch goes to the scale detector first; returning true while scaling or animating
        // keeps the grid from scrolling or clicking in the middle of a pinch.
        productsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleDetector.onTouchEvent(event);
                return mScaling || mAnimating;
            }
        });
        productsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mScaling && !mAnimating) {
                    Product product = (Product) parent.getItemAtPosition(position);
                    if (product != null) {
                        String categoryText = getCategoryText();
                        // The click is tracked only when the category text can be resolved; the
                        // detail screen opens either way.
                        if (categoryText != null) {
                            TrackParams.Product tp = TrackParams.Product.click("Category-" + categoryText, product.getTrackerInfos());
                            trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST).addParams(tp), Trackers.Category.PRODUCT, Trackers.Action.CLICK, product.getName());
                        }

                        Intent intent = DetailActivity_.intent(AbstractProductActivity.this).product(product.getId()).title(product.getName()).get();
                        View startView = view.findViewById(R.id.product_image);
                        // The detail activity scales up from the bounds of the tapped product's
                        // image.
                        Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(startView, 0, 0, startView.getWidth(), startView.getHeight()).toBundle();
                        ActivityCompat.startActivity(AbstractProductActivity.this, intent, options);
                    } else {
                        Crashlytics.getInstance().core.log(Log.ERROR, AbstractProductActivity.class.getSimpleName(), "Product missing position: " + String.valueOf(position));
                    }
                }
            }
        });
        productsView.setOnScrollListener(new EndlessScrollListener(5, 0, productsView.getHeaderViewCount()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Page 0 is skipped because prepareView already loads offset 0. Later pages set
                // the state to plain BIT_REQUEST, so the response is appended without clearing the
                // list or touching the drawer, and the page value is passed as the offset.
                if (0 != page) {
                    mState = BIT_REQUEST;
                    load(page);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SCROLL, Trackers.Action.USE, "");
                }

            }
        });

        productAdapter.setDetailLevel(mDetailLevel);
        // First request, using the initial mState set in onCreate.
        load(0);
    }

    @Click
    public void refresh() {
        // Full reload that resets the list, drawer and count.
        mState = BIT_CLEAR | BIT_UPDATE_TOTAL | BIT_REQUEST;
        load(0);
    }

    public void sortByDefault() {
        // Unsetting the sorter lets sortProducts remove the stored order, so the server default
        // applies.
        sorter.unset();
        sortProducts();

        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SORT, Trackers.Action.CLICK, "catalog");
    }

    public void sortByPriceAscending() {
        sorter.setOrder(Sorter.Order.PRICE_VAT);
        sorter.setDirection(Sorter.Direction.ASC);
        sortProducts();

        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SORT, Trackers.Action.CLICK, "priceAsc");
    }

    public void sortByPriceDescending() {
        sorter.setOrder(Sorter.Order.PRICE_VAT);
        sorter.setDirection(Sorter.Direction.DESC);
        sortProducts();

        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SORT, Trackers.Action.CLICK, "priceDesc");
    }

    public void sortByNameAscending() {
        sorter.setOrder(Sorter.Order.NAME);
        sorter.setDirection(Sorter.Direction.ASC);
        sortProducts();

        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SORT, Trackers.Action.CLICK, "nameAsc");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action;
        // The filter action toggles the drawer; every other item is handled by the superclass.
        switch (item.getItemId()) {
            case R.id.action_filter: {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                action = true;
                break;
            }
            default: {
                action = super.onOptionsItemSelected(item);
                break;
            }
        }
        return action;
    }

    @Override
    public void onRequestFailure(SpiceException exception) {
        // Hides progress and shows the refresh button so a retry is possible; a
        // JalvivioRestException shows its own message, and any other failure shows the generic API
        // error.
        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        if (exception.getCause() instanceof JalvivioRestException) {
            Toast.makeText(this, exception.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.general_error_api, Toast.LENGTH_SHORT).show();
        }
        Crashlytics.getInstance().core.logException(exception);
    }

    /**
     * Empties the list, scrolls to the top and replaces the scroll listener with a new one that
     * behaves like the one in prepareView, so the old listener's paging progress is dropped.
     */
    private void reinitProductsView() {
        productAdapter.clear();
        productsView.setSelection(0);
        productAdapter.notifyDataSetInvalidated();
        productsView.setOnScrollListener(new EndlessScrollListener(5, 0, productsView.getHeaderViewCount()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (0 != page) {
                    mState = BIT_REQUEST;
                    load(page);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.PRODUCTS_SCROLL, Trackers.Action.USE, "");
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(SearchResponse response) {
        progressBar.setVisibility(View.GONE);
        // The steps run in order: clear first so new products replace the old ones, then add, then
        // reset the selection. For example, a sort change (CLEAR and REQUEST, 10) replaces the
        // list and leaves the drawer alone, while a filter preview (UPDATE_TOTAL and
        // UPDATE_FILTER, 20) leaves the list unchanged and only refreshes the drawer's filters and
        // count.
        if (0 != (mState & BIT_CLEAR)) {
            reinitProductsView();
            if (null != mCountView) {
                mCountView.bind(response.getProductTotal());
                mCountView.setEnabled((mState & BIT_UPDATE_FILTER) != 0);
            }
        }
        if (0 != (mState & BIT_REQUEST)) {
            productAdapter.addAll(response.getProducts());
        }
        if (0 != (mState & BIT_CLEAR)) {
            productsView.setSelection(0);
            productAdapter.notifyDataSetInvalidated();
        }
        if (0 != (mState & BIT_UPDATE_TOTAL)) {
            // Unless the drawer drove this request, its filter is reset to the extra filter.
            if (0 == (mState & BIT_UPDATE_FILTER)) {
                filterDrawerFragment.setFilter(filter);
            }
            filterDrawerFragment.setFilters(response.getFilters(), response.getOrder());
            filterDrawerFragment.setCount(response.getProductTotal());
        }
        // The title uses the settings name from the response, then the title extra, then the
        // application name.
        prepareActionBarTitle(response);
        prepareEmptyView();
    }

    @Subscribe
    public void onSearch(SearchRequestEvent event) {
        // Closes the drawer and opens a search screen whose filter holds only the full text and
        // whose title is the query.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.setFulltext(event.fulltext);
        SearchActivity_
                        .intent(this)
                        .filter(builder.build())
                        .title(event.fulltext)
                        .start();
    }

    @Subscribe
    public void onSearchRequested(SearchSuggestionRequestEvent event) {
        // Hands the full text to SearchService as the "fulltext" extra.
        SearchService_.intent(this).extra("fulltext", event.fulltext).start();
    }

    @Subscribe
    public void onCategorySelect(CategorySelectEvent event) {
        // Opens a new product list filtered to one category and passes categoryId along, so
        // getCategoryText can resolve it for tracking.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.addCategory(event.id);
        Intent intent = ProductActivity_.intent(this).filter(builder.build()).title(event.name).categoryId(event.id).get();
        startActivity(intent);
    }

    @Subscribe
    public void onProductSelected(ProductSelectEvent event) {
        Intent intent = DetailActivity_.intent(this).product(event.id).title(event.name).get();
        startActivity(intent);
    }

    @Subscribe
    public void onFilterUpdated(FilterUpdateEvent event) {
        // The state is replaced by UPDATE_TOTAL alone, so the response refreshes the drawer but
        // neither clears nor appends to the list, and invalidateState shows no progress bar. A
        // disabled filter reloads with the extra filter.
        mState = BIT_UPDATE_TOTAL;
        if (event.enabled) {
            mState |= BIT_UPDATE_FILTER;
            filter(event.filter);
        } else {
            load(0);
        }
    }

    @Subscribe
    public void onFilterCommitted(FilterCommitEvent event) {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // A committed filter replaces the list; the drawer's totals are not refreshed because
        // UPDATE_TOTAL is off, and UPDATE_FILTER is added only for an enabled filter.
        mState = BIT_CLEAR | BIT_REQUEST;
        if (event.enabled) {
            mState |= BIT_UPDATE_FILTER;
            filter(event.filter);
        } else {
            load(0);
        }
    }

    /**
     * Subclasses can override this to change the empty-list text.
     */
    @StringRes
    protected int getEmptyViewText() {
        return R.string.catalogue_no_data;
    }

    /**
     * Empties the list, zeroes and disables the count view if the menu exists yet, and updates the
     * empty view; no request is made.
     */
    protected void reset() {
        productAdapter.clear();
        if (null != mCountView) {
            mCountView.bind(0);
            mCountView.setEnabled(false);
        }

        prepareEmptyView();
    }

    /**
     * Only offset 0 puts the extra filter back on the request; later offsets keep whatever filter
     * the previous request set, so paging through a drawer filter keeps that filter. Callers set
     * mState first, because both invalidateState and the response read it.
     */
    protected void load(int offset) {
        searchRequest.setId(id);
        if (0 == offset) {
            searchRequest.setFilter(filter);
        }
        searchRequest.setSort(sorter);
        searchRequest.setOffset(offset);
        invalidateState();
        mSpiceManager.execute(searchRequest, this);
    }

    /**
     * Clears the list and reloads page 0, as refresh does.
     */
    @Subscribe
    public void onVatChanged(VatChangeEvent event) {
        mState = BIT_CLEAR | BIT_UPDATE_TOTAL | BIT_REQUEST;
        load(0);
    }

    /**
     * Like load(0), but with the given filter instead of the extra.
     */
    protected void filter(SearchRequest.Entity.Filter filter) {
        searchRequest.setId(id);
        searchRequest.setFilter(filter);
        searchRequest.setSort(sorter);
        searchRequest.setOffset(0);
        invalidateState();
        mSpiceManager.execute(searchRequest, this);
    }

    private void invalidateState() {
        // Progress shows only for requests that add products; a filter preview without BIT_REQUEST
        // leaves the refresh button and the list as they are.
        if (0 != (mState & BIT_REQUEST)) {
            refresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void sortProducts() {
        // Stores the sort as ordinals, or removes them when unset so that onCreate falls back to
        // the bulk defaults, then updates the icon and reloads with CLEAR and REQUEST.
        if (sorter.isSet()) {
            configuration.order().put(sorter.getOrder().ordinal());
            configuration.direction().put(sorter.getDirection().ordinal());
        } else {
            configuration.order().remove();
            configuration.direction().remove();
        }
        prepareMenu();

        mState = BIT_CLEAR | BIT_REQUEST;
        load(0);
    }

    private void setupActionBar() {
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prepareActionBarTitle();
    }

    protected void prepareActionBarTitle() {
        // Falls back to the application name when no title extra was given.
        prepareActionBarTitle(null != title ? title : getApiText(R.string.application_name));
    }

    protected void prepareActionBarTitle(SearchResponse response) {
        // Each part of the chain is null-checked, so a response without settings or a name falls
        // back to the default title.
        if (null != response && null != response.getSettings() && null != response.getSettings().getName()) {
            prepareActionBarTitle(response.getSettings().getName());
        } else {
            prepareActionBarTitle();
        }
    }

    protected void prepareActionBarTitle(String title) {
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(title);
        }
    }

    private void prepareMenu() {
        if (null != mSortMenuItem) {
            // PRICE_VAT picks an ascending or descending icon and NAME the alphabetical one; any
            // other order leaves the icon unchanged, and an unset sorter shows the default icon.
            if (sorter.isSet()) {
                switch (sorter.getOrder()) {
                    case PRICE_VAT: {
                        if (sorter.getDirection().equals(Sorter.Direction.ASC)) {
                            mSortMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_sort_asc);
                        } else {
                            mSortMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_sort_dsc);
                        }
                        break;
                    }
                    case NAME: {
                        mSortMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_sort_abc);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                mSortMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_sort_def);
            }
        }
    }

    private void prepareEmptyView() {
        emptyView.setText(getApiText(getEmptyViewText()));
        // The empty view shows only when the adapter has no items and the grid has no header
        // views, so a list with a header never shows it.
        boolean isVisible = 0 >= productAdapter.getCount() && 0 >= productsView.getHeaderViewCount();
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns a pinch into at most one detail-level step per gesture.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mDetailLvlChanged = false;
            mScaling = false;
            mScaleAcc = 0F;
            mScaleSamples = 0;
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Each gesture starts with a cleared sample window and permits one change.
            mDetailLvlChanged = false;
            mScaling = true;
            mScaleAcc = 0F;
            mScaleSamples = 0;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The first two calls only collect factors; the next call decides once. For example,
            // 1.05 and 1.10 average 1.075, which is at least 1, so the level moves to next
            // (fingers spreading); 0.90 and 0.95 average 0.925, so it moves to prev. The new
            // ordinal is saved for onCreate.
            if (WINDOW_SIZE > mScaleSamples) {
                mScaleAcc += detector.getScaleFactor();
                mScaleSamples++;
            } else {
                if (!mDetailLvlChanged) {
                    mDetailLvlChanged = true;
                    if ((mScaleAcc / WINDOW_SIZE) >= 1F) {
                        mDetailLevel = DetailLevel.next(mDetailLevel);
                    } else {
                        mDetailLevel = DetailLevel.prev(mDetailLevel);
                    }
                    configuration.detail().put(mDetailLevel.ordinal());
                    changeDetailLevel(mDetailLevel);
                }
            }
            return true;
        }
    }

    /**
     * beginDelayedTransition is called before the width change so ChangeBounds animates the new
     * layout; when it ends, a second transition animates the adapter rebind. mAnimating blocks
     * touches in between and is cleared on end or cancel.
     */
    private void changeDetailLevel(DetailLevel detailLevel) {
        ChangeBounds transition = new ChangeBounds();
        transition.setInterpolator(new DecelerateInterpolator());
        transition.addListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                super.onTransitionStart(transition);
                mAnimating = true;
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                super.onTransitionCancel(transition);
                mAnimating = false;
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);

                TransitionManager.beginDelayedTransition(productsView, new ChangeBounds());
                productAdapter.notifyDataSetChanged();
                mAnimating = false;
            }
        });
        TransitionManager.beginDelayedTransition(productsView, transition);
        if (DetailLevel.GRID == mDetailLevel) {
            productsView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 2);
        } else {
            productsView.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
        }
        productAdapter.setDetailLevel(detailLevel);

        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST), Trackers.Category.SCREEN, Trackers.Action.PINCH_TO_ZOOM, mDetailLevel.getValue());
        Crashlytics.getInstance().core.setString("Detail level", detailLevel.getValue());
    }

    protected String getCategoryText() {
        // Returns null when there is no categoryId or when bulk has no such category; the item
        // click then skips tracking.
        String categoryText = null;
        if (null != categoryId) {
            BulkResponse.Categories.Category category = bulk.getCategoryById(categoryId);
            if (null != category) {
                categoryText = category.getCategoryText();
            }
        }
        return categoryText;
    }

    /**
     * Ordinals are stored in preferences, so the order of the constants fixes what each stored
     * value means; getValue supplies the label used in tracking and crash keys.
     */
    public enum DetailLevel {
        LIST("list"), GRID("grid"), CARD("card");

        private String mValue;

        DetailLevel(String value) {
            mValue = value;
        }

        public static DetailLevel next(DetailLevel current) {
            // Cycles LIST to GRID to CARD and back to LIST; prev goes the other way, so CARD
            // precedes LIST.
            return LIST == current ? GRID : GRID == current ? CARD : LIST;
        }

        public static DetailLevel prev(DetailLevel current) {
            return LIST == current ? CARD : GRID == current ? LIST : GRID;
        }

        public String getValue() {
            return mValue;
        }
    }
}
