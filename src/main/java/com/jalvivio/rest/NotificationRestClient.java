/*
 * Declares three notification calls. list takes no argument, while mark and get each send a
 * request entity.
 */
package com.jalvivio.rest;

import com.jalvivio.entity.Notification;
import com.jalvivio.request.NotificationMarkRequest;
import com.jalvivio.request.NotificationRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationMarkResponse;
import com.jalvivio.response.NotificationsResponse;

import org.androidannotations.api.rest.RestClientSupport;

public interface NotificationRestClient extends RestClientSupport {

    public JalvivioResponse<NotificationsResponse> list();

    public JalvivioResponse<NotificationMarkResponse> mark(NotificationMarkRequest.Entity requestEntity);

    /**
     * Returns the Notification entity itself rather than a separate response type.
     */
    public JalvivioResponse<Notification> get(NotificationRequest.Entity requestEntity);
}
