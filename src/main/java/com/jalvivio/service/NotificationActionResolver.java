/*
 * Turns a notification into the Intent that opens the matching screen. resolve dispatches on the
 * notification type to one of four destinations: a category product list, a product detail, a deep
 * link or web page, or the homepage. Any notification that is null, inactive, untyped, of unknown
 * type or unresolvable falls back to the notification list screen. Category lookups go through the
 * injected Bulk store, and the root context builds every intent.
 */
package com.jalvivio.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PageActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Notification;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NotificationActionResolver {

    @RootContext
    Context context;

    @Bean
    Bulk bulk;

    /**
     * Never returns null: when dispatch yields nothing, the fallback is used, and the returned
     * intent carries FLAG_ACTIVITY_SINGLE_TOP.
     */
    public Intent resolve(Notification notification) {
        Intent intent = null;

        // A null, inactive or untyped notification skips the switch and ends at the fallback.
        if (notification != null && notification.isActive() && notification.getType() != null) {
            switch (notification.getType()) {
                // Type strings match exactly and case-sensitively; for example "Product" goes to
                // the default branch.
                case "category":
                    intent = resolveCategory(notification);
                    break;
                case "product":
                    intent = resolveProduct(notification);
                    break;
                case "page":
                    intent = resolvePage(notification);
                    break;
                case "home":
                    intent = resolveHomepage();
                    break;
                default:
                    intent = resolveFallback();
                    break;
            }
        }

        if (intent == null) {
            intent = resolveFallback();
        }

        // SINGLE_TOP lets an activity already at the top of the task receive the intent instead of
        // a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    private Intent resolveCategory(Notification notification) {
        Intent intent = null;

        // The cast assumes a category notification carries a CategoryPayload; any other payload
        // class throws ClassCastException.
        Notification.CategoryPayload payload = (Notification.CategoryPayload) notification.getPayload();

        // A category id unknown to Bulk leaves the intent null, which resolve replaces with the
        // fallback.
        BulkResponse.Categories.Category category = bulk.getCategoryById(payload.getData().getId());
        if (category != null) {

            // The product list is filtered to this single category and titled with its name.
            SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
            builder.addCategory(category.getId());

            intent = ProductActivity_
                    .intent(context)
                    .filter(builder.build())
                    .title(category.getName())
                    .get();
        }

        return intent;
    }

    private Intent resolveProduct(Notification notification) {
        Notification.ProductPayload payload = (Notification.ProductPayload) notification.getPayload();

        // Product and variant ids come straight from the payload and the title from the
        // notification description; no lookup is done, so this branch does not return null.
        Intent intent = DetailActivity_
                .intent(context)
                .product(payload.getData().getProductId())
                .variant(payload.getData().getVariantId())
                .title(notification.getDescription())
                .get();

        return intent;
    }

    private Intent resolvePage(Notification notification) {
        Intent intent = null;

        Notification.PagePayload payload = (Notification.PagePayload) notification.getPayload();

        String url = payload.getData().getUrl();

        // A null URL returns null, so resolve falls back.
        if (url != null) {
            if (url.startsWith(context.getString(R.string.api_domain) + "://")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = PageActivity_
                        .intent(context)
                        .title(notification.getName())
                        .url(url)
                        .get();
            }
        }

        return intent;
    }

    private Intent resolveHomepage() {

        Intent intent = HomepageActivity_.intent(context).get();

        return intent;
    }

    private Intent resolveFallback() {
        Log.w("NotificationActResolver", "resolveFallback");

        Intent intent = NotificationActivity_.intent(context).get();

        return intent;
    }

}
