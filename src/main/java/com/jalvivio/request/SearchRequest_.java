package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ProductRestClient_;

public final class SearchRequest_
    extends SearchRequest
{

    private Context context_;

    private SearchRequest_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new instance, unlike the singleton beans.
     */
    public static SearchRequest_ getInstance_(Context context) {
        return new SearchRequest_(context);
    }

    /**
     * Points the request at a new context and rebuilds the rest client, so the rest template is
     * set again. The entity already set is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The rest client must be assigned before init(), which reads it.
     */
    private void init_() {
        productRestClient = new ProductRestClient_(context_);
        init();
    }

}
