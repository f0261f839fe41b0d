/*
 * Lets a widget refresh its content when a product variant is chosen.
 */
package com.jalvivio.view.widget.product;

import com.jalvivio.entity.Variant;

public interface IVariantAwareWidget {

    void bind(Variant variant);

}
