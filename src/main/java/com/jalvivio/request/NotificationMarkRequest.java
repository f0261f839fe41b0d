/*
 * Sends a notification id and an action type, held in the nested Entity, to
 * NotificationRestClient.mark and returns the mark response. setId and setType write into that
 * Entity. A subclass must assign notificationRestClient and call init before the load.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationMarkResponse;
import com.jalvivio.rest.NotificationRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reports an open or dismiss action for one notification. An error response is thrown as
 * JalvivioRestException.
 */
public class NotificationMarkRequest extends JalvivioRequest<NotificationMarkResponse> {
    NotificationRestClient notificationRestClient;

    Entity entity = new Entity();

    public NotificationMarkRequest() {
        super(NotificationMarkResponse.class);
    }

    protected void init() {
        setRestTemplate(notificationRestClient.getRestTemplate());
    }

    public void setId(String id) {
        entity.setId(id);
    }

    /**
     * Any string is stored as given. Entity's TYPE_OPEN and TYPE_DISMISS hold the two values named
     * there, and passing null replaces the default.
     */
    public void setType(String type) {
        entity.setType(type);
    }


    @Override
    public NotificationMarkResponse loadDataFromNetwork() {
        JalvivioResponse<NotificationMarkResponse> response = notificationRestClient.mark(entity);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        public static final String TYPE_DISMISS = "dismiss";
        public static final String TYPE_OPEN = "open";

        /**
         * Written as notification_id, and stays null if setId is never called.
         */
        @JsonProperty("notification_id")
        String id;

        /**
         * Starts as "open", so a request built with only setId reports an open.
         */
        @JsonProperty("type")
        String type = TYPE_OPEN;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
