/*
 * Stamps each outgoing REST request with a fixed User-Agent and optional app and device ids from
 * stored configuration. It also adds a timestamp in seconds and an HMAC-SHA256 signature over the
 * timestamp, decoded URI and body. The same timestamp string goes into both the header and the
 * signed text, so the two always match.
 */
package com.jalvivio.interceptors;

import com.jalvivio.preferences.Configuration_;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.util.UriUtils;

public class RestApiInterceptor implements ClientHttpRequestInterceptor {
    public final String TAG = "RestSecurityInterceptor";

    /**
     * Must be assigned before intercept runs, as the subclass does in its constructor; a null
     * value throws at the first id check.
     */
    Configuration_ configuration;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        HttpHeaders headers = request.getHeaders();
        headers.add("User-Agent", "Jalvivio 1.7.15 (Android)");
        if (configuration.id().exists()) {
            headers.add("X-Jalvivio-App-Id", configuration.id().get());
        }
        if (configuration.device().exists()) {
            headers.add("X-Jalvivio-Device-Id", configuration.device().get());
        }
        String timestamp = String.valueOf((int)(new Date().getTime()/1000));
        String checkString = String.format("%s@%s@%s@", timestamp, UriUtils.decode(request.getURI().toString(), "UTF-8"), new String(body));
        headers.add("X-Jalvivio-Timestamp", timestamp);
        headers.add("X-Jalvivio-Auth-Token", hmacHash(checkString));

        return execution.execute(request, body);
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of the string's default-charset bytes, or null after
     * logging to Crashlytics if the Mac cannot be created or keyed.
     */
    private String hmacHash(String stringToHash) {
        Mac sha256_HMAC = null;
        String hash = null;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec("API_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            hash = byteArray2Hex(sha256_HMAC.doFinal(stringToHash.getBytes()));
        } catch (NoSuchAlgorithmException|InvalidKeyException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return hash;
    }

    private static String byteArray2Hex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // Each byte becomes exactly two digits, so -1 gives ff and a 32-byte digest yields 64
            // characters.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
