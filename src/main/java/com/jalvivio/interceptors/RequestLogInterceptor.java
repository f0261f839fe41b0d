/*
 * Logs every outgoing Spring REST request to Crashlytics, storing its URI as a custom key and
 * writing the URI, headers and body to the log, then passes the request on unchanged.
 */
package com.jalvivio.interceptors;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RequestLogInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // The same key is overwritten on each call, so a crash report shows only the most recent
        // URI.
        Crashlytics.getInstance().core.setString("Last request", request.getURI().toString());
        Crashlytics.getInstance().core.log(Log.DEBUG, "RequestLogInterceptor",
                "Request " + request.getURI().toString() + " " + request.getHeaders().toString() + " " + new String(body));

        return execution.execute(request, body);
    }
}
