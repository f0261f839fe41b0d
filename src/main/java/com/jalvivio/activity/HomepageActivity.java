/*
 * Drives the home screen: it asks a background service for bulk data, rebuilds a column of widget
 * views from the reply, and sends the user on to search, product or detail screens when widgets
 * post selection events on the bus. load() shows the progress bar, stamps mTimer and starts the
 * service. The reply comes back as a BulkUpdateEvent, which only records whether data changed,
 * followed by a HomepageDataReloadEvent, which checks for a required app update, rebuilds widgets
 * when needed and unlocks both drawers. A scroll listener fades the two menu buttons as the logo
 * scrolls away. Once the first build has finished, it also shows or hides a pinned category bar
 * and slides the cart and chat widgets up or down to match.
 */
package com.jalvivio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jalvivio.R;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.BannerSelectEvent;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.event.CarouselSelectEvent;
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
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.service.BannerActionResolver;
import com.jalvivio.service.BulkService_;
import com.jalvivio.service.GcmRegistrationService_;
import com.jalvivio.service.SearchService_;
import com.jalvivio.utils.HCenterVTopTransformation;
import com.jalvivio.view.HomepageItemView;
import com.jalvivio.view.widget.homepage.BannerWidgetView_;
import com.jalvivio.view.widget.homepage.CarouselWidgetView_;
import com.jalvivio.view.widget.homepage.CategoryWidgetView;
import com.jalvivio.view.widget.homepage.CategoryWidgetView_;
import com.jalvivio.view.widget.homepage.IWidgetView;
import com.jalvivio.view.widget.homepage.ImageWidgetView_;
import com.jalvivio.view.widget.homepage.LabelWidgetView_;
import com.jalvivio.view.widget.homepage.LastVisitedWidgetView_;
import com.jalvivio.view.widget.homepage.SearchWidgetView_;
import com.jalvivio.view.widget.homepage.WidgetManager;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(com.jalvivio.aqt.R.layout.activity_homepage)
public class HomepageActivity extends JalvivioActivity {
    /**
     * True while the pinned category bar is shown; prepareCategoryScroller compares the old and
     * new value so the widget slide animations run only when the state flips.
     */
    private boolean mFixed;
    /**
     * Time at which the latest load() started; onHomepageReload subtracts it from the current time
     * to report how long the load took.
     */
    private long mTimer;
    /**
     * Filled with the scroll view's hit rectangle in prepareView.
     */
    private Rect mScrollBounds;
    /**
     * Latest bulk update event; its updated flag decides whether an already loaded screen rebuilds
     * its widgets on the next reload event.
     */
    BulkUpdateEvent lastBulkUpdateEvent;
    /**
     * Set to true only when the logo animation of the first widget build ends. Until then scroll
     * changes do not touch the category bar, and later builds run their animations with zero
     * duration.
     */
    private boolean mLoaded;

    /**
     * Kept in a field so onDestroy can remove the same listener instance that prepareView
     * registered.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    @Bean
    WidgetManager widgetManager;

    @Bean
    BannerActionResolver bannerActionResolver;

    @Pref
    Configuration_ configuration;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ImageView logoView;

    @ViewById
    ImageView bck;

    @ViewById
    ImageButton refresh;

    @ViewById
    ImageButton userMenu;

    @ViewById
    ImageButton searchMenu;

    @ViewById
    FrameLayout containerView;

    /**
     * Bar pinned over the content that shows the category widget's name; it stays GONE until
     * prepareCategoryScroller decides the category widget is below the visible area.
     */
    @ViewById
    HomepageItemView categoryScroller;

    @ViewById
    LinearLayout widgetsView;

    @ViewById
    ScrollView scrollView;

    @FragmentById
    UserDrawerFragment userDrawerFragment;

    @FragmentById
    SearchDrawerFragment searchDrawerFragment;

    /**
     * Found in prepareView; the START drawer holds the user menu and the END drawer the search
     * menu, as the toggle methods and the back handler assume.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Category widget from the latest build, or null if no "category" widget has arrived yet; if a
     * build has several, the last one wins.
     */
    private CategoryWidgetView mCategoryWidgetView;

    /**
     * Starts unloaded, unpinned and with no update event; onCreate resets the same flags again.
     */
    public HomepageActivity() {
        super();

        mLoaded = false;

        lastBulkUpdateEvent = null;

        mFixed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoaded = false;
        mFixed = false;
        mScrollBounds = new Rect();

        // Starts the first bulk fetch with a "type" extra set to true, unlike load(), which starts
        // the service without extras.
        BulkService_.intent(this).extra("type", true).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration runs only while no push token is stored and the Play services check passes,
        // so it is tried again on each resume until a token exists.
        if(! configuration.token().exists() && checkPlayServices()) {
            GcmRegistrationService_.intent(this).start();
        }

        widgetManager.onResume();

        // Every resume reloads the data, so returning from another screen refreshes the widgets.
        load();
    }

    @Override
    protected void onDestroy() {
        // Detaches the scroll listener before the view tree goes away, so it no longer fires on a
        // destroyed activity.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);

        widgetManager.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open drawer; the activity is left through super only when neither
        // drawer reports open.
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if(mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }

        if( !mDrawerLayout.isDrawerOpen(Gravity.START) && !mDrawerLayout.isDrawerOpen(Gravity.END) ) {
            super.onBackPressed();
        }
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // Loads the background drawable into bck with the custom transformation applied.
        Glide
                .with(this)
                .load(R.drawable.back)
                .bitmapTransform(new HCenterVTopTransformation(this))
                .into(bck);

        setupActionBar();

        mDrawerLayout = (DrawerLayout) findViewById(com.jalvivio.aqt.R.id.drawer_layout);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_start, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, Gravity.END);

        // When a drawer finishes opening, reports a screen view: the user menu if the START drawer
        // is open, otherwise the fulltext search menu.
        mDrawerLayout.addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);

                        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            trackers.view(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.USER_MENU));
                        }
                        else {
                            trackers.view(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.FULLTEXT_MENU));
                        }
                    }
                }
        );

        // Gives the search drawer fragment the drawer layout it sits in.
        searchDrawerFragment.setDrawerLayout(mDrawerLayout);

        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                int h = logoView.getHeight();

                // Fraction of the logo height scrolled past, clamped to 0..h and inverted.
                // Example: logo height 200, scrollY 50 gives 1 - 50/200 = 0.75; scrollY 300 clamps
                // to 200 and gives 0; a negative overscroll clamps to 0 and gives 1.
                float alpha = 1 - (float) Math.min(Math.max(scrollY, 0), h) / h;

                userMenu.setAlpha(alpha);
                // Fully faded buttons stop taking clicks, so an invisible button cannot open a
                // drawer.
                userMenu.setClickable(0.0f != alpha);
                searchMenu.setAlpha(alpha);
                searchMenu.setClickable(0.0f != alpha);

                // The category bar depends on widget positions, which are only final after the
                // first build animation ends.
                if (mLoaded) {
                    prepareCategoryScroller(scrollY);
                }
            }
        };

        scrollView.getHitRect(mScrollBounds);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);

        // Until data arrives, the pinned bar is hidden and both drawers are locked closed with
        // their buttons disabled; a successful reload unlocks them.
        categoryScroller.setVisibility(View.GONE);

        setMenuEnabled(false);
    }

    /**
     * Does nothing unless a category widget exists and the bulk data has a non-empty category
     * list.
     */
    private void prepareCategoryScroller(int scrollY) {
        if (null != mCategoryWidgetView && null != bulk.getCategories() && ! bulk.getCategories().isEmpty()) {
            boolean was = mFixed;

            int categoriesHeight = mCategoryWidgetView.getCategoryView().getHeight();

            // Pinned while the category widget's top, offset by the logo and bar heights, lies
            // below the bottom of the viewport. Example: top 1200 + logo 150 + bar 60 = 1410
            // against viewport 1000 + scrollY 300 = 1300 gives pinned; at scrollY 500 it is 1500
            // and the bar hides.
            mFixed =
                    (mCategoryWidgetView.getTop() + logoView.getMeasuredHeight() + categoryScroller.getMeasuredHeight()) > scrollView.getMeasuredHeight() + scrollY;

            if (mFixed) {
                categoryScroller.setVisibility(View.VISIBLE);
            }
            else {
                categoryScroller.setVisibility(View.GONE);
            }

            if (was != mFixed) {
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                // When pinned, the cart widget moves up by the category view's height so the bar
                // does not cover it; when unpinned, it moves back to 0, starting from its current
                // offset.
                ObjectAnimator cartAnimator = ObjectAnimator.ofFloat(
                        cartWidget,
                        View.TRANSLATION_Y.getName(),
                        cartWidget.getTranslationY(),
                        mFixed ? -categoriesHeight : 0
                );
                cartAnimator.setInterpolator(interpolator);
                cartAnimator.start();

                // The chat widget moves the same way, but only when it exists and is not GONE.
                if (null != chatWidget && View.GONE != chatWidget.getVisibility()) {
                    ObjectAnimator chatAnimator = ObjectAnimator.ofFloat(
                            chatWidget,
                            View.TRANSLATION_Y.getName(),
                            chatWidget.getTranslationY(),
                            mFixed ? -categoriesHeight : 0
                    );
                    chatAnimator.setInterpolator(interpolator);
                    chatAnimator.start();
                }
            }
        }
    }

    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        // Only stored here; the matching reload event acts on it.
        lastBulkUpdateEvent = event;
    }

    @Subscribe
    public void onHomepageReload(HomepageDataReloadEvent event) {
        // The progress bar is hidden whether or not the load succeeded.
        progressBar.setVisibility(View.GONE);

        if (bulk.hasResponse()) {
            // checkVersion returns false for a major update. In that case widgets are not rebuilt
            // and the drawers stay locked, so the user is left with the update dialog.
            if (checkVersion(bulk.getResponse().getApplication())) {
                // Rebuilds on the first successful load, or later only when the last update event
                // reports changed data.
                if (! mLoaded || lastBulkUpdateEvent.updated) {
                    updateWidgets();
                }

                setMenuEnabled(true);
            }

            // Load time is reported whenever a response exists, even when a major update blocks
            // the screen.
            trackers.time(
                    getScreen(),
                    Trackers.Category.SCREEN,
                    System.currentTimeMillis() - mTimer
            );
        }
        else {
            // A failed load shows the refresh button, whose click calls load() again, plus a short
            // error toast.
            refresh.setVisibility(View.VISIBLE);

            Toast.makeText(this, getApiText(com.jalvivio.aqt.R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }

        // Both drawers reload their translated texts after every reload event, on success and on
        // failure.
        userDrawerFragment.reloadTranslations();
        searchDrawerFragment.reloadTranslations();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUserChanged(UserChangeEvent event) {
        // reload homepage because data could be different now
        load();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onVatChanged(VatChangeEvent event) {
        // reload homepage because data could be different now
        load();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSearchRequested(SearchSuggestionRequestEvent event) {
        // Each suggestion request starts the search service with the typed text; the answer comes
        // back as a SearchSuggestionResponseEvent.
        SearchService_.intent(this).extra("fulltext", event.fulltext).start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSearchResponse(SearchSuggestionResponseEvent event) {
        // Suggestions go to the widgets only while the search drawer is closed.
        if(! mDrawerLayout.isDrawerOpen(Gravity.END)) {
            widgetManager.onSearchResponse(event);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRecentListUpdated(RecentListUpdateEvent event) {
        widgetManager.onRecentListUpdated(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSearch(SearchRequestEvent event) {

        // Closes the search drawer before leaving, so it is not still open when the user comes
        // back.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }

        // The search screen gets a filter holding only the fulltext, and the same text as its
        // title.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.setFulltext(event.fulltext);

        SearchActivity_
                .intent(this)
                .filter(builder.build())
                .title(event.fulltext)
                .start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCategorySelected(CategorySelectEvent event) {
        // Opens the product list filtered by the one category, also passing the category id on its
        // own.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.addCategory(event.id);

        ProductActivity_
                .intent(this)
                .filter(builder.build())
                .title(event.name)
                .categoryId(event.id)
                .start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLabelSelected(LabelSelectEvent event) {
        // Opens the product list filtered by the label, with the label as title.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.addLabel(event.label);

        ProductActivity_
                .intent(this)
                .filter(builder.build())
                .title(event.label)
                .start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCarouselSelected(CarouselSelectEvent event) {
        // Opens the product list filtered by the carousel id, with the carousel name as title.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.addCarousel(event.id);

        ProductActivity_
                .intent(this)
                .filter(builder.build())
                .title(event.name)
                .start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onBannerSelected(BannerSelectEvent event) {
        // The resolver may return null for a banner; then the tap does nothing.
        Intent intent = bannerActionResolver.resolve(this, event.banner);

        if (null != intent) {
            startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onProductSelected(ProductSelectEvent event) {
        DetailActivity_
                .intent(this)
                .product(event.id)
                .title(event.name)
                .start();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onWidgetScrolled(WidgetScrollEvent event) {
        // The event's widget is cast to View and must be one. The scroll target is its top plus
        // the logo height.
        View view = (View) event.widget;

        scrollView.smoothScrollTo(0, view.getTop() + logoView.getHeight());
    }

    @OnActivityResult(UserDrawerFragment.RESULT_SIGNIN)
    public void onSignedIn(int resultCode) {
        // A cancelled or failed sign-in leaves the screen as it is; only RESULT_OK reloads.
        if (RESULT_OK == resultCode) {
            load();
        }
    }

    @Click(com.jalvivio.aqt.R.id.refresh)
    public void refresh() {
        load();
    }

    @Click(com.jalvivio.aqt.R.id.user_menu)
    public void user() {
        showHideUserDrawer();
    }

    @Click(com.jalvivio.aqt.R.id.search_menu)
    public void search() {
        showHideSearchDrawer();
    }

    @SuppressWarnings("unused")
    @Click(com.jalvivio.aqt.R.id.categories)
    public void categories() {
        // The categories button does nothing until a build has produced a category widget.
        if (null != mCategoryWidgetView) {
            scrollView.smoothScrollTo(0, mCategoryWidgetView.getTop() + logoView.getHeight());
        }
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.HOME);
    }

    /**
     * Results do not return from this call; they arrive later as bus events handled by
     * onBulkUpdated and onHomepageReload.
     */
    private void load() {
        refresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        mTimer = System.currentTimeMillis();

        BulkService_.intent(this).start();
    }

    private void showHideUserDrawer() {
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    private void showHideSearchDrawer() {
        if(mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
        else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Returns true when the response has no update info or the update is minor, and false for a
     * major update. A dialog is shown only when update info is present.
     */
    private boolean checkVersion(final BulkResponse.Application application) {
        boolean canCancel = true;

        if (null != application && null != application.getVersion() && null != application.getVersion().getUpdate()) {
            canCancel = ! application.getVersion().getUpdate().isMajor();

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

            alertBuilder.setTitle(application.getVersion().getUpdate().getTitle());
            alertBuilder.setMessage(application.getVersion().getUpdate().getDescription());
            // A major update gives a dialog that cannot be cancelled and whose negative button
            // quits; a minor one can be dismissed.
            alertBuilder.setCancelable(canCancel);

            alertBuilder.setNegativeButton(
                    canCancel ? getApiText(com.jalvivio.aqt.R.string.general_action_close) : getApiText(com.jalvivio.aqt.R.string.general_action_quit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the major flag again instead of canCancel; both hold the same
                            // value for this dialog.
                            if (application.getVersion().getUpdate().isMajor()) {
                                finish();
                            }
                            else {
                                dialog.dismiss();
                            }
                        }
                    }
            );

            alertBuilder.setPositiveButton(
                    getApiText(com.jalvivio.aqt.R.string.general_action_update),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store app's market scheme first; if no activity
                                // handles it, ActivityNotFoundException falls back to the web
                                // store page for the same package.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
            );

            alertBuilder.create().show();
        }

        return canCancel;
    }

    private void setMenuEnabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps both drawers from being swiped open while the menus are
        // disabled.
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;

        mDrawerLayout.setDrawerLockMode(lockMode, Gravity.START);
        mDrawerLayout.setDrawerLockMode(lockMode, Gravity.END);

        userMenu.setEnabled(enabled);
        userMenu.setClickable(enabled);

        searchMenu.setEnabled(enabled);
        searchMenu.setClickable(enabled);
    }

    /**
     * The screen draws its own header, so any support action bar is hidden.
     */
    private void setupActionBar() {
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
    }

    private void updateWidgets() {
        // Clears the previous widget views before adding the new set.
        widgetsView.removeAllViewsInLayout();

        // Spacer at the current measured logo height that keeps the first widget below the logo;
        // it is animated to 0 below as the logo takes its final height.
        View spaceView = new View(this);
        //noinspection deprecation
        widgetsView.addView(
                spaceView,
                LinearLayout.LayoutParams.FILL_PARENT,
                logoView.getMeasuredHeight()
        );

        // Builds one view per widget by its type string. Null entries and unknown types are
        // skipped, so they take no space and are not given to the widget manager.
        for (BulkResponse.Widget widget : bulk.getWidgets()) {
            IWidgetView widgetView = null;

            if (null != widget) {
                switch (widget.getType()) {
                    case "category":
                        widgetView = CategoryWidgetView_.build(this);
                        // The category view is also kept for scroll handling, and its name becomes
                        // the pinned bar's text.
                        mCategoryWidgetView = (CategoryWidgetView) widgetView;
                        mCategoryWidgetView.setExpanded(false);
                        // A "category" widget must be a CategoryWidget, or this cast fails.
                        categoryScroller.setText(((BulkResponse.CategoryWidget) widget).getName());
                        break;
                    case "label":
                        widgetView = LabelWidgetView_.build(this);
                        break;
                    case "search":
                        widgetView = SearchWidgetView_.build(this);
                        break;
                    case "carousel":
                        widgetView = CarouselWidgetView_.build(this);
                        break;
                    case "carousel_last_visited":
                        widgetView = LastVisitedWidgetView_.build(this);
                        break;
                    case "banner":
                        widgetView = BannerWidgetView_.build(this);
                        break;
                    case "image":
                        widgetView = ImageWidgetView_.build(this);
                        break;
                }
            }

            if (null != widgetView) {
                // Each view is bound to its data, registered with the widget manager for resume,
                // destroy and search events, then added to the column.
                widgetView.bind(widget);

                widgetManager.add(widgetView);

                widgetsView.addView((View) widgetView);
            }
        }

        // Animates the logo from its current height to the logo drawable's intrinsic height.
        ObjectAnimator animator = ObjectAnimator.ofInt(
                logoView,
                VIEW_LAYOUT_HEIGHT,
                logoView.getHeight(),
                Math.abs(ContextCompat.getDrawable(this, R.drawable.logo).getIntrinsicHeight())
        );

        // mLoaded still holds its value from before this build, so only the first build animates
        // over 500 ms and later builds jump at once.
        animator.setDuration(mLoaded ? 0 : 500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Runs once the layout has settled, so the category bar state is worked out from
                // final positions before mLoaded lets scroll events do the same.
                prepareCategoryScroller(scrollView.getScrollY());

                mLoaded = true;

                // The help screen opens at the end of a build whenever the help preference is
                // false.
                if (! configuration.help().get()) {
                    HelpActivity_.intent(HomepageActivity.this).start();
                }
            }
        });
        animator.start();

        // Shrinks the spacer from the logo's measured height to 0 at the same pace as the logo
        // animation.
        animator = ObjectAnimator.ofInt(
                spaceView,
                VIEW_LAYOUT_HEIGHT,
                logoView.getMeasuredHeight(),
                0
        );

        animator.setDuration(mLoaded ? 0 : 500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Lets ObjectAnimator drive a view's layout height: each frame writes the integer into the
     * layout params and requests a new layout, since changing the params alone does not re-measure
     * the view.
     */
    private static final Property<View, Integer> VIEW_LAYOUT_HEIGHT = new Property<View, Integer>(Integer.class, "viewLayoutHeight") {
        @Override
        public void set(View object, Integer value) {
            object.getLayoutParams().height = value;
            object.requestLayout();
        }

        @Override
        public Integer get(View object) {
            return object.getLayoutParams().height;
        }
    };
}
