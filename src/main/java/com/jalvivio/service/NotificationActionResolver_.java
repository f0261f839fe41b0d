/*
 * Subclass whose static getInstance_ builds a new resolver on each call. The given context is
 * stored, and the Bulk and context fields are filled before the instance is returned.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.storage.Bulk_;

public final class NotificationActionResolver_ extends NotificationActionResolver {
    private Context context_;

    private NotificationActionResolver_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationActionResolver_ getInstance_(Context context) {
        return new NotificationActionResolver_(context);
    }

    private void init_() {
        bulk = Bulk_.getInstance_(context_);
        context = context_;
    }

}
