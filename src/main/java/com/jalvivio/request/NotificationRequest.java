/*
 * Loads one Notification from NotificationRestClient.get, passing the nested Entity that carries
 * the id set by setId, and returns the data of the reply. A subclass must assign
 * notificationRestClient and call init before loadDataFromNetwork.
 */
package com.jalvivio.request;

import com.jalvivio.entity.Notification;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.NotificationRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fetches a single notification by id, sent as notification_id. An error response is thrown as
 * JalvivioRestException.
 */
public class NotificationRequest extends JalvivioRequest<Notification> {
    NotificationRestClient notificationRestClient;

    /**
     * Created once per request. Calling setId again overwrites the id, so the last value wins.
     */
    Entity entity = new Entity();

    public NotificationRequest() {
        super(Notification.class);
    }

    protected void init() {
        setRestTemplate(notificationRestClient.getRestTemplate());
    }

    public void setId(String id) {
        entity.setId(id);
    }


    @Override
    public Notification loadDataFromNetwork() {
        JalvivioResponse<Notification> response = notificationRestClient.get(entity);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    /**
     * Unknown JSON properties are ignored on read. id is the only field, and it is null until set.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonProperty("notification_id")
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
