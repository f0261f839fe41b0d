/*
 * Creates a NotificationMarkRequest bound to an Android Context, only via getInstance_.
 * Construction and rebind both assign a new NotificationRestClient_ and then call init. rebind
 * keeps the id and type already set.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.NotificationRestClient_;

public final class NotificationMarkRequest_
        extends NotificationMarkRequest {
    private Context context_;

    private NotificationMarkRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationMarkRequest_ getInstance_(Context context) {
        return new NotificationMarkRequest_(context);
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
