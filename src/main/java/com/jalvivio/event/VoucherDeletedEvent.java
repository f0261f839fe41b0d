/*
 * Carries a voucher's item id as a string, read through getItemId.
 */
package com.jalvivio.event;

public class VoucherDeletedEvent {

    String itemId;

    public VoucherDeletedEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
