/*
 * Concrete AbstractAddressView with nothing added; its subclass supplies the list-item layout.
 */
package com.jalvivio.view;

import android.content.Context;

public class AddressListItem extends AbstractAddressView {

    public AddressListItem(Context context) {
        super(context);
    }

}
