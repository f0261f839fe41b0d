/*
 * Fetches the notification list through NotificationRestClient.list and returns the data of the
 * reply. A subclass assigns the client, and init has to run after that so the base class gets its
 * RestTemplate.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationsResponse;
import com.jalvivio.rest.NotificationRestClient;

/**
 * Lists notifications without parameters. An error response becomes an JalvivioRestException instead
 * of a returned value.
 */
public class NotificationsRequest extends JalvivioRequest<NotificationsResponse> {
    NotificationRestClient notificationRestClient;

    /**
     * Reads notificationRestClient, so call it only after that field is set.
     */
    protected void init() {
        setRestTemplate(notificationRestClient.getRestTemplate());
    }

    public NotificationsRequest() {
        super(NotificationsResponse.class);
    }

    @Override
    public NotificationsResponse loadDataFromNetwork() {
        JalvivioResponse<NotificationsResponse> response = notificationRestClient.list();

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

}
