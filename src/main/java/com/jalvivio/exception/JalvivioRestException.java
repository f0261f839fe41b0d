/*
 * Runtime exception that carries a JalvivioResponse.Error, uses the error's message as its own
 * message, and hands the error back through getError.
 */
package com.jalvivio.exception;

import com.jalvivio.response.JalvivioResponse;

public class JalvivioRestException extends RuntimeException {

    private JalvivioResponse.Error mError;

    public JalvivioRestException(JalvivioResponse.Error error) {
        super(error.getMessage());
        mError = error;
    }

    public JalvivioResponse.Error getError() {
        return mError;
    }
}
