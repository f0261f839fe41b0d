/*
 * Generated wiring that builds a fresh AddressAdapter on each getInstance_ call and fills its bus
 * and context fields from the given context before it is used.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

public final class AddressAdapter_
    extends AddressAdapter
{

    private Context appContext;

    private AddressAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static AddressAdapter_ getInstance_(Context context) {
        return new AddressAdapter_(context);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(appContext);
        context = appContext;
    }

}
