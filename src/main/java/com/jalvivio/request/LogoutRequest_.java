/*
 * Makes a LogoutRequest for an Android Context, through getInstance_ alone. On construction and on
 * rebind, a new UserRestClient_ is built from the current Context before init reads it.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.UserRestClient_;

public final class LogoutRequest_
        extends LogoutRequest {
    private Context context_;

    private LogoutRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static LogoutRequest_ getInstance_(Context context) {
        return new LogoutRequest_(context);
    }

    private void init_() {
        userRestClient = new UserRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
