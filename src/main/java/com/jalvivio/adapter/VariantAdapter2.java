/*
 * Backs a variant picker with a closed view and a drop-down list. bind fills in image, price info,
 * store and params on each Variant of a ProductDetail, then makes those variants the items. While
 * no variant is selected, the closed view shows the product through a VariantSelectView. After
 * setSelectedVariant it shows the variant at the given position through a VariantItemView. The
 * drop-down always lists variants as VariantItemView rows.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.view.VariantItemView;
import com.jalvivio.view.VariantItemView_;
import com.jalvivio.view.VariantSelectView;
import com.jalvivio.view.VariantSelectView_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VariantAdapter2 extends BaseAdapter {

    Context context;

    private List<Variant> variants;
    /**
     * A null value means nothing is chosen yet, which switches getView to the product view.
     */
    private Variant selectedVariant;
    private Product mProduct;


    public VariantAdapter2() {
        variants = new ArrayList<>();
        selectedVariant = null;
    }

    @Override
    public int getCount() {
        return variants.size();
    }

    @Override
    public Variant getItem(int position) {
        return variants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the hash of the variant id, so equal ids give equal item ids whatever their
        // position.
        return getItem(position).getId().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A new view's kind follows the selection state at the moment it is created; recycled
        // views are used as they come.
        if (convertView == null) {

            if (selectedVariant == null) {
                view = VariantSelectView_.build(context);
            } else {
                view = VariantItemView_.build(context);
            }

        }

        if (selectedVariant == null) {
            ((VariantSelectView) view).bind(mProduct);
        } else {
            ((VariantItemView) view).bind(getItem(position));
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        VariantItemView view = null;

        if (convertView == null) {
            view = VariantItemView_.build(context);
        } else {
            view = (VariantItemView) convertView;
        }

        view.bind(getItem(position));

        return view;
    }

    /**
     * The variants are changed in place, so the model's own Variant objects hold the filled values
     * afterwards.
     */
    public void bind(ProductDetail model) {

        mProduct = model;

        for (Variant variant : model.getVariants()) {

            if (variant.getImage() == null) {
                variant.setImage(model.getImage());
            }

            if (variant.getPriceInfo() == null || variant.getPriceInfo().isEmpty()) {
                variant.setPriceInfo(model.getPriceInfo());
            }

            // When several stores list the variant, the last matching one in getStores order is
            // kept. With store A holding ids 1 and 2 and store B holding 2, variant 2 ends up with
            // B.
            for (ProductDetail.Store store : model.getStores()) {
                if (store.getVariantIds().contains(variant.getId())) {
                    variant.setStore(store);
                }
            }

            List<Product.Param> params = new ArrayList<>();

            for (Product.Param param : model.getParams()) {

                // Keeps only params marked as variant params that name this variant's id, then
                // orders them by name.
                if (param.isVariant() && param.getVariantIds().contains(variant.getId())) {
                    params.add(param);
                }
            }

            Collections.sort(params, new Comparator<Product.Param>() {

                @Override
                public int compare(Product.Param o1, Product.Param o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            variant.setParams(params);
        }

        variants.clear();
        variants.addAll(model.getVariants());
        notifyDataSetChanged();
    }

    public int setSelectedVariant(Variant selectedVariant) {
        this.selectedVariant = selectedVariant;
        notifyDataSetChanged();

        // Returns the variant's index in the current list, or -1 when it is not in the list.
        return this.variants.indexOf(selectedVariant);
    }
}
