/*
 * Shows one product as a list row, a full-width card or a half-width grid tile, and keeps a
 * wishlist toggle on it. Its view and service fields are filled in by ProductItemView_, which then
 * calls prepareView to wire the wishlist button. bind and setDetailLevel use those fields, so they
 * may only run after that. bind copies a Product into the child views and stores it in mProduct,
 * which the wishlist click handler and the tracking screen read later. setDetailLevel only resizes
 * and restyles and reads no product data, so it and bind can be called in either order.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.activity.AbstractProductActivity;
import com.jalvivio.activity.DetailActivity;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.entity.Product;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.storage.WishList;
import com.jalvivio.utils.ApiUtils;
import com.jalvivio.utils.ConversionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.Realm;

public class ProductItemView extends LinearLayout {

    LinearLayout labelsListView;
    LinearLayout infoView;
    TextView nameView;
    TextView descriptionView;
    ImageView imageView;
    PriceView priceView;
    PriceView priceCommonView;
    ImageButton productWishList;
    LinearLayout containerView;
    View priceContainer;
    FrameLayout graphicsView;

    JalvivioBus jalvivioBus;
    Trackers trackers;
    Bulk bulk;
    WishList wishList;

    private Product mProduct;
    private AbstractProductActivity.DetailLevel mDetailLevel;

    /**
     * Screen width in pixels, read once when the view is created. GRID uses half of it, so on a
     * 1080-pixel-wide display mWidthHalf is 540.
     */
    private int mWidth = Math.round(getResources().getDisplayMetrics().widthPixels);
    private int mWidthHalf = mWidth / 2;

    public ProductItemView(Context context) {
        super(context);
    }

    public void prepareView() {
        // The click flips the stored wishlist state of mProduct, so bind must have run first. The
        // icon is changed before the save or delete, so it shows the new state at once.
        productWishList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is bound to the default Realm only for this check-and-change, and it
                // is unbound afterwards whichever branch ran.
                wishList.bind(Realm.getDefaultInstance());
                if (wishList.isWishListed(mProduct)) {
                    productWishList.setImageResource(R.drawable.icon_symbols_25_wishlist_off);
                    wishList.delete(mProduct, true);
                } else {
                    productWishList.setImageResource(R.drawable.icon_symbols_25_wishlist);
                    wishList.save(mProduct, true);
                }
                wishList.unbind();
                trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, DetailActivity.TRACKER_BTN_NAMES.PRODUCT_ADD_TO_FAVOURITES_PRODUCT_LIST.getLabel(), Trackers.EventType.product_add_to_wishlist);
            }
        });
    }

    /**
     * Builds the products-list tracking screen carrying the current product's tracker data;
     * mProduct must not be null here.
     */
    private Trackers.Screen getScreen() {
        Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST);
        screen.addParams(new TrackParams.ProductTrackDatas(mProduct.getTrackerInfos()));
        return screen;
    }

    public void bind(Product product) {
        // The image is reloaded only when a different product (by equals) arrives, so rebinding
        // the same product does not restart the image request. Text, labels, prices and the
        // wishlist icon are refreshed on every call.
        if (mProduct == null || !mProduct.equals(product)) {
            mProduct = product;
            bindImage(product);
        }
        bindDescription(product);
        bindLabels(product);
        bindWishList(product);
        bindPrices(product);
        bindWishList(product);
    }

    private void bindImage(Product product) {
        // Clearing first cancels any load still pending for a recycled ImageView, so an earlier
        // product's picture cannot arrive after this one.
        Glide
          .clear(imageView);
        // Requests the 500x500 image variant, cached on disk in every form, shown without fade-in
        // and cropped to fill the view.
        Glide.with(getContext())
          .load(ApiUtils.getImageUrl(product.getImage(), "500x500"))
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .dontAnimate()
          .centerCrop()
          .into(imageView);
    }

    private void bindDescription(Product product) {
        nameView.setText(product.getName());
        descriptionView.setText(product.getDescription());
    }

    private void bindLabels(Product product) {
        // The container is emptied first so a reused view does not keep the previous product's
        // labels. A null or empty label list leaves it empty, and labels with no matching entry in
        // bulk are skipped.
        labelsListView.removeAllViews();
        if (product.getLabels() != null && !product.getLabels().isEmpty()) {
            for (Product.Label label : product.getLabels()) {
                BulkResponse.Label bLabel = bulk.getLabel(label.getName());
                if (bLabel != null) {
                    LabelItemView labelView = LabelItemView_.build(getContext());
                    labelView.bind(bLabel);
                    labelsListView.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private void bindPrices(Product product) {
        // The common-price view may be absent from the layout, hence the null check. It is bound
        // with whatever getPriceCommon returns, without a null check on the price.
        if (priceCommonView != null) {
            priceCommonView.bind(product.getPriceCommon(), true);
        }
        if (product.getPrice() != null) {
            priceView.bind(product.getPrice());
            priceView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the price's space, so rows with and without a price
            // keep the same layout.
            priceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the container, info and image areas for the chosen level and sets orientation 0
     * (horizontal) for LIST and 1 (vertical) for CARD and GRID. In LIST the image is a square of
     * 135dp and the info area takes the rest of the width: at density 3 on a 1080-pixel screen the
     * square is 405 pixels, leaving 675. CARD uses a full-width square image and a height of width
     * plus 105dp (1080 + 315 = 1395). GRID uses half width and a height of width plus 80dp (540 +
     * 240 = 780).
     */
    public void setDetailLevel(AbstractProductActivity.DetailLevel level) {
        mDetailLevel = level;
        int infoHeight = 0;
        int width = 0;
        int orientation = 0;
        switch (level) {
            case LIST:
                infoHeight = (int) ConversionUtils.convertDpToPixel(135, getContext());
                infoView.getLayoutParams().width = mWidth - infoHeight;
                infoView.getLayoutParams().height = infoHeight;
                graphicsView.getLayoutParams().width = infoHeight;
                graphicsView.getLayoutParams().height = infoHeight;
                width = mWidth;
                orientation = 0;

                nameView.setMaxLines(2);
                nameView.setTextSize(14);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setMaxLines(3);
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).weight = 1.0f;
                // The LayoutParams are changed in place, which does not by itself trigger a new
                // layout, so a relayout is requested here and after each such change. In LIST the
                // description gets weight 1 and MATCH_PARENT, so it takes the free height in its
                // parent.
                descriptionView.requestLayout();
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).weight = 0.0f;
                priceContainer.requestLayout();
                if (priceCommonView != null) {
                    priceCommonView.setVisibility(View.VISIBLE);
                }
                break;
            case CARD:
                width = mWidth;
                infoHeight = (int) (width + ConversionUtils.convertDpToPixel(105, getContext()));
                infoView.getLayoutParams().width = width;
                infoView.getLayoutParams().height = infoHeight;
                graphicsView.getLayoutParams().width = width;
                graphicsView.getLayoutParams().height = width;
                orientation = 1;

                nameView.setMaxLines(1);
                nameView.setTextSize(14);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setMaxLines(1);
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).weight = 0.0f;
                descriptionView.requestLayout();
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).weight = 0.0f;
                priceContainer.requestLayout();
                if (priceCommonView != null) {
                    priceCommonView.setVisibility(View.VISIBLE);
                }
                break;
            case GRID:
                width = mWidthHalf;
                infoHeight = (int) (width + ConversionUtils.convertDpToPixel(80, getContext()));
                infoView.getLayoutParams().width = width;
                infoView.getLayoutParams().height = infoHeight;
                graphicsView.getLayoutParams().width = width;
                graphicsView.getLayoutParams().height = width;
                orientation = 1;

                nameView.setMaxLines(1);
                nameView.setTextSize(12);
                // GRID takes the description out of layout (GONE), and below it hides the common
                // price while keeping that price's space.
                descriptionView.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) descriptionView.getLayoutParams()).weight = 0.0f;
                descriptionView.requestLayout();
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) priceContainer.getLayoutParams()).weight = 0.0f;
                priceContainer.requestLayout();
                if (priceCommonView != null) {
                    priceCommonView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // The container gets the width, height and orientation chosen by the branch. If no case
        // matched, all three stay 0.
        containerView.getLayoutParams().width = width;
        containerView.getLayoutParams().height = infoHeight;
        containerView.setOrientation(orientation);
    }

    private void bindWishList(Product product) {
        // Reads the wishlist flag from the Product itself, not from the WishList store that the
        // click handler updates.
        productWishList.setImageResource(product.isWishListed() ? R.drawable.icon_symbols_25_wishlist : R.drawable.icon_symbols_25_wishlist_off);
    }

}
