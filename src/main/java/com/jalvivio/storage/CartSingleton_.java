/*
 * Supplies one shared CartSingleton_ built lazily on the application context, so every caller sees
 * the same cart. init_ does nothing, and the view-change notifier is cleared during construction
 * and restored afterwards.
 */
package com.jalvivio.storage;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartSingleton_
    extends CartSingleton
{

    private Context context_;
    private static CartSingleton_ instance_;

    private CartSingleton_(Context context) {
        context_ = context;
    }

    public static CartSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CartSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
