/*
 * Wires BulkService's dependencies and offers an intent builder for starting it. Callers start it
 * as BulkService_.intent(context).start(), which targets this subclass.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.BulkRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.zopim.ZopimSingleton_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class BulkService_
    extends BulkService
{


    public static BulkService_.IntentBuilder_ intent(Context context) {
        return new BulkService_.IntentBuilder_(context);
    }

    private void init_() {
        configuration = new Configuration_(this);
        bulk = Bulk_.getInstance_(this);
        cartSingleton = CartSingleton_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        bulkRequest = BulkRequest_.getInstance_(this);
        cartRequest = BulkRequest_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        zopimSingleton = ZopimSingleton_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first because super.onCreate calls cartRequest.setCartKey, which would
        // fail on a null field.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<BulkService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, BulkService_.class);
        }

    }

}
