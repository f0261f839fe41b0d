package com.jalvivio.view.widget.product;

import android.content.Context;

import com.jalvivio.event.ProductBuyEvent;

/**
 * Buy widget that posts an express buy event
 */
public class ExpressCheckoutWidgetView extends BuyWidgetView {

    public ExpressCheckoutWidgetView(Context context) {
        super(context);
    }

    @Override
    public void buy() {
        // Replaces the inherited buy action with a ProductBuyEvent flagged true.
        jalvivioBus.post(new ProductBuyEvent(true));
    }
}
