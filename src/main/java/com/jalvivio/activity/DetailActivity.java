/*
 * Shows one product's detail screen. It fetches the product, optionally for a variant, through a
 * RoboSpice SpiceManager, rebuilds a vertical list of widget views from the widget types the
 * response lists, and reacts to bus events those widgets post, such as buy, question, share,
 * wishlist, image, variant and carousel selections. Loading runs on every onResume and again after
 * a variant change, a VAT change or a cart update that asks for a reload; each successful response
 * replaces mProduct and mVariant, which the buy, question and plus/minus cart paths read. Buy and
 * question wait for a variant when the product has variants: the pending event is kept and
 * replayed once onProductVariantSelected arrives. Cart changes go through AddCartListener, which
 * stores the cart and posts a CartUpdateEvent, and on the buy path first plays an animation that
 * flies the product image into the cart widget.
 */
package com.jalvivio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.RecentList;
import com.jalvivio.entity.Variant;
import com.jalvivio.event.CarouselFilterSelectEvent;
import com.jalvivio.event.CartUpdateEvent;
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
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.Product;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.CartAddRequest;
import com.jalvivio.request.CartAddRequest_;
import com.jalvivio.request.CartChangeCountRequest;
import com.jalvivio.request.CartChangeCountRequest_;
import com.jalvivio.request.ProductRequest;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.CartResponse;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.service.spice.ProductSpiceService;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.ApiUtils;
import com.jalvivio.view.WidgetView;
import com.jalvivio.view.widget.product.ButtonPlusMinusWidgetView_;
import com.jalvivio.view.widget.product.BuyWidgetView_;
import com.jalvivio.view.widget.product.CarouselWidgetView_;
import com.jalvivio.view.widget.product.DescriptionWidgetView;
import com.jalvivio.view.widget.product.DescriptionWidgetView_;
import com.jalvivio.view.widget.product.ExpressCheckoutWidgetView_;
import com.jalvivio.view.widget.product.IWidgetView;
import com.jalvivio.view.widget.product.ImageWidgetView_;
import com.jalvivio.view.widget.product.LastVisitedWidgetView_;
import com.jalvivio.view.widget.product.NameWidgetView_;
import com.jalvivio.view.widget.product.ParamsWidgetView_;
import com.jalvivio.view.widget.product.QuestionWidgetView_;
import com.jalvivio.view.widget.product.SelectVariantWidgetView;
import com.jalvivio.view.widget.product.SelectVariantWidgetView_;
import com.jalvivio.view.widget.product.ShareFavouriteWidgetView_;
import com.jalvivio.view.widget.product.WidgetManager;
import com.jalvivio.view.widget.product.ZopimQuestionWidgetView_;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.List;

/**
 * Implements RequestListener<ProductResponse> itself, so load() passes this as the listener for
 * product fetches; cart requests use the separate AddCartListener instances instead.
 */
public class DetailActivity extends JalvivioActivity implements RequestListener<ProductResponse> {

    /**
     * Product id that every load() sends under the parameter name held in key.
     */
    String product;
    /**
     * Variant id for the next load(); set when a variant is picked and overwritten, possibly with
     * null, by the selected variant each successful response reports.
     */
    String variant;
    String key = "product_id";
    /**
     * When null, setupActionBar shows the application name and updateProduct later replaces it
     * with the product name; when set, it stays as the title.
     */
    String title;

    ProductRequest productRequest;
    /**
     * Every successfully loaded product is added here, including on each reload of the same
     * product.
     */
    RecentList recentList;

    ImageButton refresh;
    ProgressBar progressBar;
    LinearLayout widgetsView;
    /**
     * Image of the product or selected variant that startWidgetAnimation moves and shrinks toward
     * the cart widget; widgetAnimationRoot is made visible when that animation starts and
     * invisible when it ends.
     */
    ImageView widgetAnimationImage;
    LinearLayout widgetAnimationRoot;

    WidgetManager widgetManager;
    Configuration_ configuration;

    // selected variant here is just for handle the correct flow
    // with variants and pure buy/question action
    private Variant mVariant;
    private ProductDetail mProduct;
    /**
     * Buy event held while a variant still has to be chosen; buy clears it once the cart request
     * is sent, so onProductVariantSelected replays a purchase only when one is pending.
     */
    private ProductBuyEvent mBuyEvent;
    /**
     * Same role as mBuyEvent for the question flow; question() clears it after opening the
     * question screen.
     */
    private ProductQuestionEvent mQuestionEvent;
    private SpiceManager mSpiceService;
    /**
     * Last select_variant widget built by updateWidgets; buy, question and addOrRemoveFromCart
     * click its spinner to prompt for a variant.
     */
    private SelectVariantWidgetView mSelectVariantWidgetView;
    MenuItem wishListMenuItem;


    /**
     * Button names passed as event labels to trackers.event.
     */
    public enum TRACKER_BTN_NAMES {
        PRODUCT_VARIANT("ProductVariant"),
        PRODUCT_QUESTION("ProductQuestion"),
        PRODUCT_SHARE_HEADER("ProductShareHeader"),
        PRODUCT_SHARE_WIDGET("ProductShareWidget"),
        PRODUCT_ADD_TO_FAVOURITES_WIDGET("ProductAddToFavouritesWidget"),
        PRODUCT_ADD_TO_FAVOURITES_HEADER("ProductAddToFavouritesHeader"),
        PRODUCT_ADD_TO_FAVOURITES_PRODUCT_LIST("ProductAddToFavouritesProductList");

        String name;

        TRACKER_BTN_NAMES(String name) {
            this.name = name;
        }

        public String getLabel() {
            return name;
        }
    }

    /**
     * Kept across reloads so updateWidgets reuses one description view instead of building a new
     * one on every response.
     */
    DescriptionWidgetView descriptionWidgetView = null;
    /**
     * Only the first load shows the progress bar; onRequestSuccess clears this flag, so later
     * reloads run without it.
     */
    boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Created here but started in onStart; requests need the manager started, and onResume,
        // which calls load(), always follows onStart.
        mSpiceService = new SpiceManager(ProductSpiceService.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        Translations.translateMenu(this, menu, R.id.action_share, R.string.product_action_share);
        Translations.translateMenu(this, menu, R.id.action_wishlist, R.string.product_action_wishlist);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from the gallery, cart or question screen
        // refreshes the product data.
        load();
        prepareWishList();
        widgetManager.onResume();
    }

    @Override
    public void onStart() {
        mSpiceService.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Paired with the start in onStart.
        mSpiceService.shouldStop();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK,  TRACKER_BTN_NAMES.PRODUCT_SHARE_HEADER.getLabel());
                break;
            case R.id.action_wishlist:
                wishList();
                trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK,  TRACKER_BTN_NAMES.PRODUCT_ADD_TO_FAVOURITES_HEADER.getLabel(), Trackers.EventType.product_add_to_wishlist);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void prepareView() {
        super.prepareView();
    }

    @Subscribe
    public void onWishListUpdated(WishListUpdateEvent event) {
        prepareWishList();
        widgetManager.onWishListUpdated(event);
    }

    @Subscribe
    public void onProductWishListed(ProductWishListEvent event) {
        wishList();
    }

    @Subscribe
    public void onProductShared(ProductShareEvent event) {
        share();
    }

    @Subscribe
    public void onProductBuy(ProductBuyEvent event) {
        mBuyEvent = event;
        buy(event.isExpress());
    }


    @Subscribe
    public void onProductBuyViaPM(PlusMinusBuyEvent event) {
        addOrRemoveFromCart(event.getType(), event.getParam());
    }


    @Subscribe
    public void onProductQuestion(ProductQuestionEvent event) {
        mQuestionEvent = event;
        question();
    }

    @Subscribe
    public void onProductZopimQuestion(ProductZopimQuestionEvent event) {
        chat(event.getTags());
    }

    @Subscribe
    public void onProductImageSelected(ProductImageSelectEvent event) {
        // Without network the gallery is not opened; the image URLs and tapped position come from
        // the already loaded mProduct.
        if (checkNetwork()) {
            GalleryActivity_.intent(this)
                    .images(ApiUtils.getImageUrls(mProduct.getImages()))
                    .item(event.position)
                    .productName(mProduct.getName())
                    .start();
        } else {
            Toast.makeText(this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onProductVariantSelected(ProductVariantSelectEvent event) {
        mVariant = event.variant;
        variant = mVariant.getId();
        // The animation image changes only when the chosen variant has its own image; otherwise it
        // keeps the product image.
        if (mVariant.getImage() != null) {
            Glide.with(this).load(ApiUtils.getImageUrl(mVariant.getImage(), "500x500")).into(widgetAnimationImage);
        }
        widgetManager.onProductVariantSelected(event.variant);
        // A pending buy takes priority over a pending question; with neither pending, the product
        // is reloaded for the new variant id.
        if (mBuyEvent != null) {
            buy(mBuyEvent.isExpress());
        } else if (mQuestionEvent != null) {
            question();
        } else {
            load();
        }
    }

    @Subscribe
    public void onProductSelected(ProductSelectEvent event) {
        // Opens another detail screen on top of this one for the selected product, passing its
        // name as the title.
        DetailActivity_.intent(this).product(event.id).title(event.name).start();
    }

    @Subscribe
    public void onCarouselFilterSelected(CarouselFilterSelectEvent event) {
        // Builds a single-filter search from the tapped carousel filter and opens it in the search
        // screen.
        SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
        builder.addFilter(event.filter);
        SearchActivity_.intent(this).filter(builder.build()).title(event.name).start();
    }

    public void refresh() {
        load();
    }

    @Override
    public Trackers.Screen getScreen() {
        Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCT_DETAIL);
        // Before the first successful load, the screen carries no product name or tracking data.
        if (mProduct != null) {
            screen.addParams(new TrackParams.ScreenSubname(mProduct.getName()));
            screen.addParams(new TrackParams.ProductTrackDatas(mProduct.getTrackerInfos()));
        }
        return screen;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Any load failure logs the exception, shows the server message for JalvivioRestException or
        // a generic text otherwise, and closes the screen.
        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        Crashlytics.getInstance().core.logException(spiceException);
        if (spiceException.getCause() instanceof JalvivioRestException) {
            Toast.makeText(getApplicationContext(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onRequestSuccess(ProductResponse aProduct) {
        progressBar.setVisibility(View.GONE);
        firstLoad = false;
        // The variant the server reports as selected replaces any local choice; with none, variant
        // is reset so the next load asks without a variant id.
        mVariant = aProduct.getSelectedVariant();
        if (mVariant != null) {
            variant = mVariant.getId();
        } else {
            variant = null;
        }
        // updateProduct must run first: it sets mProduct, which the widgets and the tracking below
        // read.
        updateProduct(aProduct);
        updateWidgets(aProduct);
        recentList.add(aProduct);
        Crashlytics.getInstance().core.setString("Last product", aProduct.getId());
        // tracking view
        Trackers.Screen screen = getScreen();
        // The view event is sent here, after the product data exists, rather than from track().
        screen.addParams(new TrackParams.ProductTrackDatas(aProduct.getTrackerInfos()));
        trackers.view(screen);
        prepareCartWidget();

    }

    @Override
    protected void track() {

    }

    private void updateProduct(ProductResponse aProduct) {
        mProduct = aProduct;
        // A title passed in wins; the product name is shown only when none was given.
        if (title == null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(aProduct.getName());
        }
        if (aProduct.getImage() != null) {
            Glide.with(this).load(ApiUtils.getImageUrl(aProduct.getImage(), "500x500")).into(widgetAnimationImage);
        }
        prepareWishList();
    }


    private void updateWidgets(ProductResponse aProduct) {
        // Clears the previous response's widgets before rebuilding; the new order follows
        // aProduct.getWidgets().
        widgetsView.removeAllViewsInLayout();
        IWidgetView widgetView;
        for (ProductResponse.Widget widget : aProduct.getWidgets()) {
            widgetView = null;
            // Null entries and unrecognised type strings leave widgetView null, so nothing is
            // added for them.
            if (widget != null) {
                switch (widget.getType()) {
                    case "product_name":
                        widgetView = NameWidgetView_.build(this);
                        break;
                    case "main_img":
                        widgetView = ImageWidgetView_.build(this);
                        break;
                    case "select_variant":
                        // Also remembered so the variant prompt in buy, question and
                        // addOrRemoveFromCart can open its spinner.
                        widgetView = mSelectVariantWidgetView = SelectVariantWidgetView_.build(this);
                        break;
                    case "button_buy":
                        widgetView = BuyWidgetView_.build(this);
                        break;
                    case "button_express_checkout":
                        widgetView = ExpressCheckoutWidgetView_.build(this);
                        break;
                    case "button_question":
                        widgetView = QuestionWidgetView_.build(this);
                        break;
                    case "button_plus_minus":
                        widgetView = ButtonPlusMinusWidgetView_.build(this);
                        break;
                    case "button_question_zopim":
                        widgetView = ZopimQuestionWidgetView_.build(this);
                        break;
                    case "share_and_favorite":
                        widgetView = ShareFavouriteWidgetView_.build(this);
                        break;
                    case "params":
                        widgetView = ParamsWidgetView_.build(this);
                        break;
                    case "description_html":
                        // we have only one product description
                        if (descriptionWidgetView != null) {
                            // The reused view was detached by removeAllViewsInLayout above, so it
                            // can be added to widgetsView again.
                            widgetView = descriptionWidgetView;
                        } else {
                            descriptionWidgetView = DescriptionWidgetView_.build(this);
                            widgetView = descriptionWidgetView;
                        }
                        break;
                    case "carousel":
                        widgetView = CarouselWidgetView_.build(this);
                        break;
                    case "carousel_last_visited":
                        widgetView = LastVisitedWidgetView_.build(this);
                        break;
                }
            }
            if (widgetView != null) {
                // Each widget is bound with its data, registered with widgetManager for later
                // variant, wishlist and resume callbacks, then added to the layout.
                widgetView.bind(widget, aProduct);
                widgetManager.add(widgetView);
                widgetsView.addView((View) widgetView);
            }
        }
        // The new views start without the current variant, so the variant's image and selection
        // are applied again after the rebuild.
        if (mVariant != null) {
            if (mVariant.getImage() != null) {
                Glide.with(this).load(ApiUtils.getImageUrl(mVariant.getImage(), "500x500")).into(widgetAnimationImage);
            }
            widgetManager.onProductVariantSelected(mVariant);
        }

    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            if (title != null) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle(getApiText(R.string.application_name));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void load() {
        // Hides refresh while a request runs; onRequestFailure shows it again.
        refresh.setVisibility(View.GONE);
        if (firstLoad) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Sends the product id under the name in key, plus the current variant id, which may be
        // null.
        productRequest.setId(key, product);
        productRequest.setVariantId(variant);
        // Runs with the request's cache key and a 1000 ms cache expiry, so a result cached within
        // the last second can be reused; the answer arrives in onRequestSuccess or
        // onRequestFailure.
        mSpiceService.execute(productRequest, productRequest.getCacheKey(), 1000, this);
    }

    private void buy(boolean isExpress) {
        // For a product with variants and none chosen, opens the variant spinner and shows a
        // toast; mBuyEvent stays set, so the buy resumes when a variant is picked.
        if (mProduct.hasVariants() && mVariant == null) {
            if (mSelectVariantWidgetView != null) {
                mSelectVariantWidgetView.getVariantSpinner().performClick();
            }
            Toast.makeText(this, getApiText(R.string.product_dialog_variant_title), Toast.LENGTH_SHORT).show();
        } else {
            CartAddRequest request = CartAddRequest_.getInstance_(this);
            // Always adds exactly one unit; without a variant, the product id is sent as the
            // variant id too.
            Product product = new Product();
            product.setCount(1);
            product.setProductId(mProduct.getId());
            if (mVariant != null) {
                product.setVariantId(mVariant.getId());
            } else {
                product.setVariantId(mProduct.getId());
            }
            request.setProduct(product);
            // The flag lives on the shared listener and must be set before execute;
            // addProductListener keeps isAnimated true, so success plays the cart animation.
            addProductListener.isExpress = isExpress;
            mSpiceService.execute(request, addProductListener);
            mBuyEvent = null;
        }

    }

    /**
     * Same variant precondition as buy, but no event is kept, so a plus/minus tap made before a
     * variant is chosen is not replayed.
     */
    private void addOrRemoveFromCart(PlusMinusBuyEvent.TYPE type, int count) {
        if (mProduct.hasVariants() && mVariant == null) {
            if (mSelectVariantWidgetView != null) {
                mSelectVariantWidgetView.getVariantSpinner().performClick();
            }
            Toast.makeText(this, getApiText(R.string.product_dialog_variant_title), Toast.LENGTH_SHORT).show();
        } else {
            CartChangeCountRequest request = CartChangeCountRequest_.getInstance_(this);
            // Without a variant the request carries a null variant id, unlike buy, which falls
            // back to the product id.
            request.setProduct(mProduct.getId(), mVariant == null ? null : mVariant.getId());
            // INC adds count units, DEC removes count, and SET replaces the quantity with count.
            switch (type) {
                case INC:
                    request.setAddCount(count);
                    break;
                case DEC:
                    request.setRemoveCount(count);
                    break;
                case SET:
                    request.setSetCount(count);
                    break;
            }
            // Count changes skip the animation; on success the listener posts the no-argument
            // CartUpdateEvent and never opens the cart.
            changeProductCountListener.isAnimated = false;
            mSpiceService.execute(request, changeProductCountListener);
        }

    }

    @Override
    @Subscribe
    public void onCartUpdated(com.jalvivio.event.CartUpdateEvent event) {
        // Only events that ask for a reload refetch the product; others are ignored here.
        if (event.requestReload) {
            load();
        }
    }

    private void question() {
        if (mProduct.hasVariants() && mVariant == null) {
            if (mSelectVariantWidgetView != null) {
                mSelectVariantWidgetView.getVariantSpinner().performClick();
            }
            Toast.makeText(this, getApiText(R.string.product_dialog_variant_title), Toast.LENGTH_SHORT).show();
        } else {
            // The variant extra is null for products without variants.
            QuestionActivity_.intent(this)
                    .product(mProduct.getId())
                    .variant(mVariant != null ? mVariant.getId() : null)
                    .start();
            mQuestionEvent = null;
        }
    }

    private void chat(List<String> tags) {
        showChat(tags);
    }

    private void wishList() {
        if (mProduct != null) {
            // Toggles the product: saves it when it is not wishlisted, deletes it when it is,
            // using the default Realm instance while bound.
            wishList.bind(Realm.getDefaultInstance());
            if (!wishList.isWishListed(mProduct)) {
                wishList.bind(Realm.getDefaultInstance());
                if (!wishList.isWishListed(mProduct)) {
                    wishList.save(mProduct, true);
                }
                wishList.unbind();
            } else {
                wishList.delete(mProduct, true);
            }
            wishList.unbind();
        } else {
            // Before the first load there is no product to store, so a loading message is shown
            // instead.
            Toast.makeText(this, getApiText(R.string.general_text_loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void share() {
        if (mProduct != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shares only the product URL as plain text; the chooser title is the translated share
            // label followed by the product name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, mProduct.getUrl());
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getApiText(R.string.product_action_share) + " " + mProduct.getName()));
        } else {
            Toast.makeText(this, getApiText(R.string.general_text_loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void prepareWishList() {
        // Sets the filled or empty favourites icon from the stored wishlist state; does nothing
        // before a product is loaded or when no menu item is held.
        if (mProduct != null) {
            wishList.bind(Realm.getDefaultInstance());
            if (wishList.isWishListed(mProduct)) {

                if (wishListMenuItem != null) {
                    wishListMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_favorites_on);
                }
            } else {
                if (wishListMenuItem != null) {
                    wishListMenuItem.setIcon(com.jalvivio.R.drawable.icon_32_favorites);
                }
            }
            wishList.unbind();
        }
    }

    /**
     * Flies widgetAnimationImage onto widget while shrinking and fading it; count is the cart's
     * product count after the change, and callback runs when the animation ends.
     */
    private void startWidgetAnimation(final WidgetView widget, final int count, final WidgetAnimationEndCallback callback) {
        final AnimatorSet set = new AnimatorSet();
        Rect from = new Rect();
        Rect to = new Rect();
        widgetAnimationImage.getGlobalVisibleRect(from);
        widget.getGlobalVisibleRect(to);
        // Widens or heightens the start rect to the target's aspect ratio around its centre.
        // Example: from 100x100 and to 200x50 gives 4 > 1, so delta = (100/50*200 - 100)/2 = 150
        // and from becomes 400x100.
        if ((float) to.width() / to.height() > (float) from.width() / from.height()) {
            // scale from width
            float delta = (((float) from.height() / to.height()) * to.width() - from.width()) / 2;
            // The compound assignment narrows the float result back to the int fields of Rect.
            from.left -= delta;
            from.right += delta;
        } else {
            float delta = (((float) from.width() / to.width()) * to.height() - from.height()) / 2;
            from.top -= delta;
            from.bottom += delta;
        }
        // widget must sit in a FrameLayout, or the cast fails; with START|BOTTOM gravity right
        // edges are aligned, otherwise left edges, and top edges are always aligned.
        PropertyValuesHolder positionX = PropertyValuesHolder.ofFloat("translationX", ((FrameLayout.LayoutParams) widget.getLayoutParams()).gravity == (Gravity.START | Gravity.BOTTOM) ?
                to.right - from.right : to.left - from.left);
        PropertyValuesHolder positionY = PropertyValuesHolder.ofFloat("translationY", to.top - from.top);
        // Both scales end at 0 alongside the alpha fade, so the image shrinks to nothing as it
        // arrives.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0);
        ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(widgetAnimationImage, positionX, positionY);
        ObjectAnimator clear = ObjectAnimator.ofPropertyValuesHolder(widgetAnimationImage, scaleX, scaleY);
        ObjectAnimator fade = ObjectAnimator.ofFloat(widgetAnimationImage, "alpha", 0);

        // Waits 900 ms, then runs move, shrink and fade together over 100 ms.
        set.setStartDelay(900);
        set.setDuration(100);
        set.playTogether(move, clear, fade);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                widgetAnimationRoot.setVisibility(View.VISIBLE);
                // A count of 0 makes the target widget call show(true) as the animation starts.
                if (count == 0) {
                    widget.show(true);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widgetAnimationRoot.setVisibility(View.INVISIBLE);
                // Restores alpha, translation and scale so the next animation starts from the
                // image's original place and size.
                widgetAnimationImage.setAlpha(1);
                widgetAnimationImage.setTranslationX(0);
                widgetAnimationImage.setTranslationY(0);
                widgetAnimationImage.setScaleX(1);
                widgetAnimationImage.setScaleY(1);
                if (callback != null) {
                    callback.onAnimationEnd();
                }

            }
        });
        set.start();
    }


    /**
     * Two instances so the flags set by buy and addOrRemoveFromCart do not overwrite each other.
     */
    AddCartListener addProductListener = new AddCartListener();
    AddCartListener changeProductCountListener = new AddCartListener();

    private interface WidgetAnimationEndCallback {
        void onAnimationEnd();
    }

    /**
     * Shared result handler for cart requests; its failures only log and show a toast, leaving the
     * screen open, unlike product load failures.
     */
    private class AddCartListener implements RequestListener<CartResponse> {
        boolean isExpress = false;
        boolean isAnimated = true;

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Crashlytics.getInstance().core.logException(spiceException);
            if (spiceException.getCause() instanceof JalvivioRestException) {
                Toast.makeText(getApplicationContext(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestSuccess(CartResponse cartResponse) {

            // Every successful cart change is tracked as an add-to-cart with the current variant.
            TrackParams.Product pr =  TrackParams.Product.addToCart(mProduct.getTrackerInfos(), mVariant);
            trackers.event(getScreen().addParams(pr), Trackers.Category.BUTTON, Trackers.Action.CLICK, "ProductAddToCart", Trackers.EventType.product_add_to_cart);
            // The cart is stored before the animation, so the new state is in place while it
            // plays.
            cartSingleton.setCart(cartResponse.getCart());
            if (isAnimated) {
                // Passes the new cart product count; the bus event and the express jump wait for
                // the animation's end callback.
                startWidgetAnimation(cartWidget, cartResponse.getCart().getCartProductCount(), new WidgetAnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        jalvivioBus.post(new CartUpdateEvent(true));
                        if (isExpress) {
                            // Express checkout opens the cart screen at start page 3 once the cart
                            // update event is posted.
                            CartActivity_.intent(DetailActivity.this).startPage(3).start();
                        }
                    }
                });
            } else {
                jalvivioBus.post(new CartUpdateEvent());
            }
        }
    }

    @Subscribe
    public void onVatChanged(VatChangeEvent changeEvent) {
        // Refetches the product whenever a VatChangeEvent is received.
        load();
    }
}
