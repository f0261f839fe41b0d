/*
 * Carries one banner from the bulk response's banner widget in a final field, and toString prints
 * it for the bus log.
 */
package com.jalvivio.event;

import com.jalvivio.response.BulkResponse;

public class BannerSelectEvent {
    public final BulkResponse.BannerWidget.Banner banner;

    public BannerSelectEvent(BulkResponse.BannerWidget.Banner banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        return "BannerSelectEvent{" +
                "banner=" + banner +
                '}';
    }
}
