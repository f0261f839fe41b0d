/*
 * Marker event with no fields or toString; only its type reaches subscribers.
 */
package com.jalvivio.event;

public class TrashCartEvent {
}
