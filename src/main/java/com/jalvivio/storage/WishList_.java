/*
 * Lazily builds one process-wide WishList on the application context and fills its event bus from
 * the bus singleton. Later calls return the same instance whatever context they pass.
 */
package com.jalvivio.storage;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishList_ extends WishList {
    private static WishList_ instance_;
    private Context context_;

    private WishList_(Context context) {
        context_ = context;
    }

    public static WishList_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside during construction and restored afterwards, so
            // building the bean does not hook into it.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WishList_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
    }
}
