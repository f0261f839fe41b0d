/*
 * Creates a NotificationsRequest for an Android Context via getInstance_ alone. Construction and
 * rebind both build a new NotificationRestClient_ from the current Context, and only then call
 * init, which reads that field.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.NotificationRestClient_;

public final class NotificationsRequest_
        extends NotificationsRequest {
    private Context context_;

    private NotificationsRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationsRequest_ getInstance_(Context context) {
        return new NotificationsRequest_(context);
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
