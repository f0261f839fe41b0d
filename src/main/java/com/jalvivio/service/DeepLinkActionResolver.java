/*
 * Maps an incoming VIEW intent's URI to the app screen it names, choosing first by the URI host
 * and then by query parameters or the last path segment. Each resolveX helper returns null when
 * its parameters are missing or unknown. resolve then falls back to the homepage, so it returns an
 * intent in every case. Category links need the shared Bulk data to find the category. Product,
 * search, page and payment links pass their identifiers, or the whole URI, on to the target
 * activity.
 */
package com.jalvivio.service;

import android.content.Context;
import android.content.Intent;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.PaymentActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.zopim.ZopimChatActivity_;

public class DeepLinkActionResolver {

    Bulk bulk;

    Context context;

    /**
     * A null intent, URI or host skips the switch and lands on the homepage. For example, host
     * product with query stock_number=7 opens DetailActivity with key stock_number.
     */
    public Intent resolve(Intent intent) {
        Intent destinationIntent = null;

        if(intent != null && intent.getData() != null && intent.getData().getHost() != null) {
            switch(intent.getData().getHost()) {
                case "cart":
                    destinationIntent = resolveCart(intent);
                    break;
                case "notification":
                    destinationIntent = resolveNotification(intent);
                    break;
                case "product":
                    destinationIntent = resolveProduct(intent);
                    break;
                case "category":
                    destinationIntent = resolveCategory(intent);
                    break;
                case "search":
                    destinationIntent = resolveSearch(intent);
                    break;
                case "page":
                    destinationIntent = resolvePage(intent);
                    break;
                case "chat":
                    destinationIntent = resolveChat(intent);
                    break;
                case "payment":
                    destinationIntent = resolvePayment(intent);
                    break;
                default:
                    destinationIntent = resolveFallback();
            }
        }

        if(destinationIntent == null)
            destinationIntent = resolveFallback();

        // setFlags replaces any flags already on the intent. SINGLE_TOP reuses the target activity
        // if it is already on top.
        destinationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return destinationIntent;
    }

    private Intent resolvePayment(Intent intent) {
        Intent destinationIntent = PaymentActivity_.intent(context)
                .get();
        // PaymentActivity receives the original URI unchanged as its data.
        destinationIntent.setData(intent.getData());
        return destinationIntent;
    }

    private Intent resolveChat(Intent intent) {
        Intent destinationIntent = null;

        // String.valueOf turns a missing last segment into the text "null", which matches no case,
        // rather than throwing in the switch.
        switch (String.valueOf(intent.getData().getLastPathSegment())) {
            case "zopim":
                destinationIntent = ZopimChatActivity_.intent(context)
                        .get();
                destinationIntent.setData(intent.getData());
                break;
        }

        return destinationIntent;
    }

    private Intent resolveCategory(Intent intent) {
        Intent destinationIntent = null;

        BulkResponse.Categories.Category category = null;
        String categoryId = intent.getData().getQueryParameter("category_id");
        // category_id takes precedence, and external_category_id is read only when it is absent.
        // An id unknown to Bulk yields null, which means the homepage.
        if(categoryId != null) {
            category = bulk.getCategoryById(categoryId);
        } else {
            String externalCategoryId = intent.getData().getQueryParameter("external_category_id");
            if(externalCategoryId != null) {
                category = bulk.getCategoryByExternalId(externalCategoryId);
            }
        }

        if(category != null) {
            SearchRequest.Entity.Filter.Builder filterBuilder = new SearchRequest.Entity.Filter.Builder();
            filterBuilder.addCategory(category.getId());

            destinationIntent = ProductActivity_.intent(context)
                    .title(category.getName())
                    .filter(filterBuilder.build())
                    .get();
        }

        return destinationIntent;
    }

    private Intent resolveProduct(Intent intent) {
        Intent destinationIntent = null;

        // Keys are tried in this order and the first one present wins; e.g. a URI with both
        // product_id and stock_number opens by product_id. The key name is passed along with the
        // id.
        String[] keys = new String[]{"product_id", "external_product_id", "stock_number"};
        String id;
        for(String key : keys) {
            id = intent.getData().getQueryParameter(key);
            if(id != null) {
                destinationIntent = DetailActivity_.intent(context)
                        .key(key)
                        .product(id)
                        .get();
                break;
            }
        }

        return destinationIntent;
    }

    private Intent resolveSearch(Intent intent) {
        Intent destinationIntent = null;

        String filterId = intent.getData().getQueryParameter("filter_id");
        if(filterId != null) {
            destinationIntent = ProductActivity_.intent(context)
                    .id(filterId)
                    .get();
        }

        return destinationIntent;
    }

    private Intent resolvePage(Intent intent) {
        Intent destinationIntent = null;
        String pageId = intent.getData().getQueryParameter("page_id");
        if (pageId != null) {
            // The page id is appended to a fixed API address, so every page link loads that
            // endpoint whatever the incoming URI's scheme.
            String url = "https://api.example/api/v1/aqt/page/detail/" + pageId;
            destinationIntent = PageActivity_.intent(context)
                    .url(url)
                    .get();
        }

        return destinationIntent;
    }

    private Intent resolveNotification(Intent intent) {
        Intent destinationIntent = null;

        // Only a last path segment of "list" opens the notification list; any other segment falls
        // back to the homepage.
        if("list".equals(intent.getData().getLastPathSegment())) {
            destinationIntent = NotificationActivity_.intent(context)
                    .get();
        }

        return destinationIntent;
    }

    private Intent resolveCart(Intent intent) {
        // Cart links need no parameters and never fall back.
        Intent destinationIntent = CartActivity_.intent(context)
                .get();

        return destinationIntent;
    }

    private Intent resolveFallback() {
        return HomepageActivity_.intent(context)
                .get();
    }
}
