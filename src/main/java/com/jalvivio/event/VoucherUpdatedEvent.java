/*
 * Carries a Voucher model read through getVoucher; with no toString override, logs show Object's
 * default form.
 */
package com.jalvivio.event;

import com.jalvivio.models.Voucher;

public class VoucherUpdatedEvent {

    Voucher voucher;

    public VoucherUpdatedEvent(Voucher voucher) {
        this.voucher = voucher;
    }

    public Voucher getVoucher() {
        return voucher;
    }
}
