/*
 * Declares login, address-list and logout calls, each returning the JalvivioResponse envelope;
 * only login takes a request entity.
 */
package com.jalvivio.rest;

import com.jalvivio.request.LoginRequest;
import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.UserResponse;

import org.androidannotations.api.rest.RestClientSupport;

public interface UserRestClient extends RestClientSupport {

    JalvivioResponse<UserResponse> login(LoginRequest.Entity entity);

    JalvivioResponse<AddressResponse> addresses();

    JalvivioResponse<UserResponse> logout();
}
