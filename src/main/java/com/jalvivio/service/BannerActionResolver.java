/*
 * Turns a homepage banner into the Intent that opens its target, chosen by the banner's type
 * string. Category banners open the product list filtered to that category. Page banners open
 * either a deep link or an in-app web page. Product banners open the product detail screen.
 * Category banners are looked up in the shared Bulk data, so their result depends on that data
 * being loaded.
 */
package com.jalvivio.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;

public class BannerActionResolver {

    Bulk bulk;

    /**
     * Returns null for an unknown type or for a category id that Bulk does not know, so callers
     * must check the result. Each cast relies on getType matching the banner's concrete subclass.
     */
    public Intent resolve(Context context, BulkResponse.BannerWidget.Banner banner) {
        Intent intent = null;

        switch (banner.getType()) {
            case "category":
                BulkResponse.BannerWidget.CategoryBanner categoryBanner = (BulkResponse.BannerWidget.CategoryBanner) banner;
                BulkResponse.Categories.Category category = bulk.getCategoryById(categoryBanner.getData().getId());
                if (category != null) {
                    SearchRequest.Entity.Filter.Builder filterBuilder = new SearchRequest.Entity.Filter.Builder();
                    filterBuilder.addCategory(category.getId());

                    intent = ProductActivity_.intent(context)
                            .filter(filterBuilder.build())
                            .title(category.getName())
                            .get();
                }
                break;
            case "page":
                BulkResponse.BannerWidget.PageBanner pageBanner = (BulkResponse.BannerWidget.PageBanner) banner;

                String url = pageBanner.getData().getUrl();
                // A URL using the app's own scheme, i.e. the api_domain string followed by "://",
                // becomes a plain VIEW intent resolved by the system. Any other URL loads inside
                // PageActivity.
                if (url.startsWith(context.getString(R.string.api_domain) + "://")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = PageActivity_.intent(context)
                            .url(url)
                            .get();
                }
                break;
            case "product":
                BulkResponse.BannerWidget.ProductBanner productBanner = (BulkResponse.BannerWidget.ProductBanner) banner;

                intent = DetailActivity_.intent(context)
                        .product(productBanner.getData().getProductId())
                        .variant(productBanner.getData().getVariantId())
                        .get();
                break;
        }

        return intent;
    }
}
