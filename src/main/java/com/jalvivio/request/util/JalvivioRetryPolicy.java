package com.jalvivio.request.util;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

/**
 * Retry policy of every request: one retry after a second. Requests such as order create and cart
 * add are not idempotent, so RoboSpice's default of three retries is cut down.
 */
public class JalvivioRetryPolicy extends DefaultRetryPolicy {

    private static final int RETRY_COUNT = 1;
    private static final long DELAY_BEFORE_RETRY = 1000;
    private static final float BACKOFF_MULTIPLIER = 1f;

    public JalvivioRetryPolicy() {
        super(RETRY_COUNT, DELAY_BEFORE_RETRY, BACKOFF_MULTIPLIER);
    }
}
