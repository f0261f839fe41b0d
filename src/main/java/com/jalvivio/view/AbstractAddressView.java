/*
 * Base layout that shows a saved address as two text lines, a name and an address, both formatted
 * by a shared AddressFormat.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.models.SavedAddress;
import com.jalvivio.utils.AddressFormat;

public abstract class AbstractAddressView extends LinearLayout {

    TextView nameView;

    TextView addressView;

    AddressFormat addressFormat;

    public AbstractAddressView(Context context) {
        super(context);
    }

    /**
     * nameView, addressView and addressFormat start null, so subclasses must assign all three
     * before bind is called.
     */
    public void bind(SavedAddress savedAddress) {
        nameView.setText(addressFormat.formatName(savedAddress));
        addressView.setText(addressFormat.formatAddress(savedAddress));
    }
}
