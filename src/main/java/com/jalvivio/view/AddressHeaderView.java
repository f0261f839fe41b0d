/*
 * Concrete AbstractAddressView with no behaviour of its own; its subclass supplies the layout.
 */
package com.jalvivio.view;

import android.content.Context;

public class AddressHeaderView extends AbstractAddressView {

    public AddressHeaderView(Context context) {
        super(context);
    }
}
