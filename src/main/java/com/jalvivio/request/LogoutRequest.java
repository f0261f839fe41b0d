/*
 * Logs out through UserRestClient.logout and returns the user data of the reply. A subclass
 * assigns userRestClient and calls init before the load.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.UserResponse;
import com.jalvivio.rest.UserRestClient;

/**
 * Calls logout without parameters. An error response is thrown as JalvivioRestException.
 */
public class LogoutRequest extends JalvivioRequest<UserResponse> {
    UserRestClient userRestClient;


    public LogoutRequest() {
        super(UserResponse.class);
    }

    /**
     * Passes the client's RestTemplate to the base class, so it throws a NullPointerException if
     * userRestClient is still null.
     */
    protected void init() {
        setRestTemplate(userRestClient.getRestTemplate());
    }

    @Override
    public UserResponse loadDataFromNetwork() {
        JalvivioResponse<UserResponse> response = userRestClient.logout();

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

}
