/*
 * Marker event with no fields; subscribers can react only to its type.
 */
package com.jalvivio.event;

public class CartCountChangeEvent {
}
