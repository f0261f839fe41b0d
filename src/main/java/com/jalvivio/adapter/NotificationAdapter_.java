/*
 * Factory subclass of NotificationAdapter: each getInstance_ call makes a new instance, assigns
 * the given Context to its context field, then runs init.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class NotificationAdapter_
    extends NotificationAdapter
{

    private Context context_;

    private NotificationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationAdapter_ getInstance_(Context context) {
        return new NotificationAdapter_(context);
    }

    private void init_() {
        context = context_;
        init();
    }

}
