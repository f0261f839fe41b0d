/*
 * Marker event with no fields and no toString override; only its type reaches subscribers.
 */
package com.jalvivio.event;

public class HomepageDataReloadEvent {
}
