/*
 * Marker event with no fields and no toString; only its type reaches subscribers.
 */
package com.jalvivio.event;

public class OrderSendFailedEvent {
}
