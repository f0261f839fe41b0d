/*
 * Wires a ProductRequest to a new Configuration_, the CacheKeyFactory_ obtained for a Context and
 * a new ProductRestClient_, then runs init. rebind repeats this for a new Context and keeps the
 * Entity.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.rest.ProductRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class ProductRequest_
    extends ProductRequest
{

    private Context context_;

    private ProductRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductRequest_ getInstance_(Context context) {
        return new ProductRequest_(context);
    }

    /**
     * The rest client is assigned before init, because init reads its rest template.
     */
    private void init_() {
        configuration = new Configuration_(context_);
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        productRestClient = new ProductRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
