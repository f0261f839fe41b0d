/*
 * Subclass that keeps one static AddressFormat instance, created on the first request from the
 * application context and reused afterwards, so later calls ignore the context they pass. init_
 * copies the stored context into the inherited field before the instance is returned.
 */
package com.jalvivio.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressFormat_
    extends AddressFormat
{

    private Context context_;
    private static AddressFormat_ instance_;

    private AddressFormat_(Context context) {
        context_ = context;
    }

    public static AddressFormat_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is replaced with null while the instance is built
            // and the previous one is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AddressFormat_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
