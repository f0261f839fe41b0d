package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ProductRestClient_;

public final class QuestionRequest_
    extends QuestionRequest
{

    private Context context_;

    private QuestionRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static QuestionRequest_ getInstance_(Context context) {
        return new QuestionRequest_(context);
    }

    /**
     * Rebuilds the rest client for the new context. The question fields already set are kept.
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
