/*
 * Lets Jackson bind a top-level JSON array straight into a list of Notification objects.
 */
package com.jalvivio.response;

import com.jalvivio.entity.Notification;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsResponse extends ArrayList<Notification> {
}
