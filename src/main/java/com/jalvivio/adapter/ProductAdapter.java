/*
 * Feeds a product list to an AdapterView through ProductItemView rows, at a detail level that
 * starts as LIST and can be switched for all rows. addAll and invalidate bind the wish list to the
 * default Realm, set each product's wish-listed flag, unbind it and notify, so rows reflect the
 * stored wish list. getView reports one PRODUCT VIEW impression per product for the adapter's
 * lifetime, named after the current screen.
 */
package com.jalvivio.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.activity.AbstractProductActivity;
import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.entity.Product;
import com.jalvivio.storage.WishList;
import com.jalvivio.view.ProductItemView;
import com.jalvivio.view.ProductItemView_;

import io.realm.Realm;

import java.util.HashSet;
import java.util.List;

public class ProductAdapter extends AbstractProductAdapter {

    private AbstractProductActivity.DetailLevel mDetailLevel;

    WishList wishList;

    Trackers trackers;

    /**
     * Products already reported. A later bind of a product the set already holds sends nothing.
     */
    HashSet<Product> reportedProducts = new HashSet<>();

    @Override
    protected void init() {

        super.init();
        mDetailLevel = AbstractProductActivity.DetailLevel.LIST;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductItemView view;

        if (convertView == null || !(convertView instanceof ProductItemView)) {

            view = ProductItemView_.build(context);
        } else {

            view = (ProductItemView) convertView;
        }

        Product product = items.get(position);
        // The row id follows the product's hash code, so it moves with the product, not with the
        // position.
        view.setId(product.hashCode());
        view.setDetailLevel(mDetailLevel);
        view.bind(product);

        if (!reportedProducts.contains(product)) {
            reportedProducts.add(product);

            JalvivioActivity activity = (JalvivioActivity) context;
            // The impression source is the current screen name; context must be an JalvivioActivity.
            trackers.event(activity.getScreen().addParams(new TrackParams.Impression(activity.getScreen().getName(), product.getTrackerInfos())), Trackers.Category.PRODUCT, Trackers.Action.VIEW, "");
        }

        return view;
    }

    public void setDetailLevel(AbstractProductActivity.DetailLevel detailLevel) {

        this.mDetailLevel = detailLevel;
        notifyDataSetChanged();
    }

    public void addAll(List<Product> products) {

        // The wish list is bound only for the loop and unbound before notifying.
        wishList.bind(Realm.getDefaultInstance());

        for (Product product : products) {
            product.setWishListed(wishList.isWishListed(product));
            items.add(product);
        }

        wishList.unbind();
        notifyDataSetChanged();
    }

    public void invalidate() {

        wishList.bind(Realm.getDefaultInstance());

        // Recomputes the flag on items already held, without adding or removing any.
        for (int i = 0; i < items.size(); i++) {
            Product product = items.get(i);
            product.setWishListed(wishList.isWishListed(product));
        }

        wishList.unbind();
        notifyDataSetChanged();
    }
}
