package com.jalvivio.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * The one place that decides about SSL errors in the app's WebViews.
 */
public class WebViewSslErrorHandler {

    /**
     * Returns true only when the error has been dealt with here. No certificate error is accepted,
     * so this always returns false and the caller's default handling cancels the load.
     */
    public static boolean check(SslErrorHandler handler, SslError error) {
        return false;
    }
}
