/*
 * Shows share and wish-list buttons for a product, with the wish-list icon reflecting whether the
 * product is stored in the wish list. Taps record a tracking event and post ProductShareEvent or
 * ProductWishListEvent on the bus, without changing the wish list here. The icon is refreshed on
 * bind() and whenever onWishListUpdated() is called, which WidgetManager does on resume and on
 * wish-list events.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.activity.DetailActivity;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductShareEvent;
import com.jalvivio.event.ProductWishListEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.storage.WishList;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

import io.realm.Realm;

public class ShareFavouriteWidgetView
    extends LinearLayout
    implements IWidgetView
{

    JalvivioBus jalvivioBus;

    Trackers trackers;

    WishList wishList;

    @Translate(R.string.product_action_wishlist)
    Button wishListButton;

    @Translate(R.string.product_action_share)
    Button shareButton;

    private ProductDetail mProduct;

    public ShareFavouriteWidgetView(Context context) {
        super(context);
    }

    public void prepareView() {
        ViewCompat.setElevation(shareButton, 0.0F);
        ViewCompat.setTranslationZ(shareButton, 0.0F);
        ViewCompat.setElevation(wishListButton, 0.0F);
        ViewCompat.setTranslationZ(wishListButton, 0.0F);
        Translations.translateAnnotations(this.getContext(), this);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        // The product is stored so later wish-list refreshes can look it up again.
        mProduct = product;
        prepareWishList();
    }

    public void share() {
        JalvivioActivity a = (JalvivioActivity) getContext();
        trackers.event(a.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, DetailActivity.TRACKER_BTN_NAMES.PRODUCT_SHARE_WIDGET.getLabel());
        jalvivioBus.post(new ProductShareEvent());
    }

    public void wishList() {
        // Unlike share(), this casts to DetailActivity, so the widget only works in that activity.
        DetailActivity a = (DetailActivity) getContext();
        trackers.event(a.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, DetailActivity.TRACKER_BTN_NAMES.PRODUCT_ADD_TO_FAVOURITES_WIDGET.getLabel(),
                       Trackers.EventType.product_add_to_wishlist);
        // Posting only asks for the change. The icon updates when onWishListUpdated() is called
        // later.
        jalvivioBus.post(new ProductWishListEvent());
    }

    public void onWishListUpdated() {
        prepareWishList();
    }

    /**
     * With no product bound, nothing happens, so a refresh that comes before bind() is harmless.
     */
    private void prepareWishList() {
        if (mProduct != null) {
            // Each check binds the wish list to the default Realm instance and unbinds afterwards,
            // so no Realm binding is held between refreshes.
            wishList.bind(Realm.getDefaultInstance());
            if (wishList.isWishListed(mProduct)) {
                // The resource ids pick the "on" or plain favourites icon, placed on the left of
                // the button.
                wishListButton.setCompoundDrawablesWithIntrinsicBounds(com.jalvivio.R.drawable.icon_32_favorites_on, 0, 0, 0);
            } else {
                wishListButton.setCompoundDrawablesWithIntrinsicBounds(com.jalvivio.R.drawable.icon_32_favorites, 0, 0, 0);
            }
            wishList.unbind();
        }
    }
}
