/*
 * A Jackson message converter that first reads a reply fully into a string and then parses it into
 * the requested type. On any read or parse IOException it logs the last 100 characters of the
 * exception message. It then rethrows the failure as HttpMessageNotReadableException, keeping the
 * original exception as the cause.
 */
package com.jalvivio.rest;

import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class JalvivioLogConverter extends MappingJackson2HttpMessageConverter {
    private static final String TAG = "JalvivioJsonConverter";

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        JavaType javaType = getJavaType(clazz);

        InputStream inputStream = inputMessage.getBody();
        String responseString = null;
        try {
            // The whole body is buffered in memory before Jackson parses it.
            responseString = IOUtils.toString(inputStream);

            return getObjectMapper().readValue(responseString, javaType);
        } catch (IOException e) {
            // log only the tail of the parser message, where the failure position is reported
            String message = e.getMessage() != null ? e.getMessage() : "";
            // Clamping at 0 handles short messages: a 250-char message logs chars 150 to 249,
            // while a 40-char one is logged whole.
            int lastCharStart = message.length() - 100;
            if (lastCharStart < 0) {
                lastCharStart = 0;
            }
            Log.e(TAG, "last 100 chars:" + message.substring(lastCharStart));

            throw new HttpMessageNotReadableException("Could not read JSON: " + e.getMessage(), e);
        }
    }
}
