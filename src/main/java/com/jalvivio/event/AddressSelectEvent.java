/*
 * Carries one saved address in a final field; its toString puts the address into the debug line
 * JalvivioBus logs for each post.
 */
package com.jalvivio.event;

import com.jalvivio.models.SavedAddress;

public class AddressSelectEvent {
    public final SavedAddress address;

    public AddressSelectEvent(SavedAddress address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "AddressSelectEvent{" +
                "address=" + address +
                '}';
    }
}
