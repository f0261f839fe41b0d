/*
 * Binds a CategoryRequest to an Android Context, created only through getInstance_. Construction
 * and rebind assign a new CategoryRestClient_ built from the current Context before calling init,
 * which depends on it.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.CategoryRestClient_;

public final class CategoryRequest_
        extends CategoryRequest {
    private Context context_;

    private CategoryRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryRequest_ getInstance_(Context context) {
        return new CategoryRequest_(context);
    }

    private void init_() {
        categoryRestClient = new CategoryRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
