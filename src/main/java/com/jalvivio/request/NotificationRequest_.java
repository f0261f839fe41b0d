/*
 * Binds a NotificationRequest to an Android Context, created only through getInstance_.
 * Construction and rebind set a new NotificationRestClient_ before init, and rebind leaves the id
 * set earlier untouched.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.NotificationRestClient_;

public final class NotificationRequest_
        extends NotificationRequest {
    private Context context_;

    private NotificationRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationRequest_ getInstance_(Context context) {
        return new NotificationRequest_(context);
    }

    private void init_() {
        notificationRestClient = new NotificationRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
