/*
 * Builds a VariantAdapter2 for a Context; each getInstance_ call makes a new one, and init_ copies
 * the context into the inherited field.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class VariantAdapter2_
        extends VariantAdapter2
{

    private Context context_;

    private VariantAdapter2_(Context context) {
        context_ = context;
        init_();
    }

    public static VariantAdapter2_ getInstance_(Context context) {
        return new VariantAdapter2_(context);
    }

    private void init_() {
        context = context_;
    }

}
