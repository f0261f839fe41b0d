/*
 * Supplies one shared OrderInfo_ built lazily on the application context, so all callers share one
 * response, step and voucher list. init_ is empty; the view-change notifier is cleared during
 * construction and restored afterwards.
 */
package com.jalvivio.storage;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderInfo_
    extends OrderInfo
{

    private Context context_;
    private static OrderInfo_ instance_;

    private OrderInfo_(Context context) {
        context_ = context;
    }

    public static OrderInfo_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new OrderInfo_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
