/*
 * Wires a QuestionFormRequest to a new Configuration_, the CacheKeyFactory_ obtained for a Context
 * and a new ProductRestClient_, then runs init.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.rest.ProductRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class QuestionFormRequest_
    extends QuestionFormRequest
{

    private Context context_;

    private QuestionFormRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static QuestionFormRequest_ getInstance_(Context context) {
        return new QuestionFormRequest_(context);
    }

    private void init_() {
        configuration = new Configuration_(context_);
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        productRestClient = new ProductRestClient_(context_);
        init();
    }

    /**
     * Builds all three dependencies again for the new Context, while the Entity keeps its product
     * and variant ids.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
