/*
 * Binds a LoginRequest to an Android Context, made only via getInstance_. Construction and rebind
 * set a new UserRestClient_ from the current Context, then call init, which reads it.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.UserRestClient_;

public final class LoginRequest_
        extends LoginRequest {
    private Context context_;

    private LoginRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginRequest_ getInstance_(Context context) {
        return new LoginRequest_(context);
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
