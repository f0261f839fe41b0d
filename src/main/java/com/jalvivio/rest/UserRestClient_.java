/*
 * Sends login, address-list and logout requests as HTTP POST through one Spring RestTemplate, set
 * up like ProductRestClient_. JalvivioLogConverter is the only converter, RestApiInterceptor_ runs
 * before RequestLogInterceptor_, and JalvivioRequestFactory_ opens the requests. Login posts its
 * entity as the body, while the other two post nothing. Each reply is read into a JalvivioResponse
 * subclass and returned as the interface's generic type.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.LoginRequest;
import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.UserResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_AddressResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_UserResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class UserRestClient_
    implements UserRestClient
{

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "https://shop.example/api/v1/app";

    public UserRestClient_(Context context) {
        // Clearing first leaves JalvivioLogConverter as the only converter, so it must handle both
        // the login body and every reply.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new JalvivioLogConverter());
        // Interceptors run in list order, so RestApiInterceptor_ handles each request before
        // RequestLogInterceptor_ does.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replaces the configured template outright; none of the constructor's setup is applied to the
     * new one.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<UserResponse> login(LoginRequest.Entity entity) {
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        ResponseEntity<JalvivioResponse_UserResponse> _responseEntity = restTemplate.exchange((rootUrl+("/user/login")), HttpMethod.POST, _httpEntity, JalvivioResponse_UserResponse.class);
        return ((JalvivioResponse<UserResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<AddressResponse> addresses() {
        // A null entity sends the POST with no body and no extra headers, so nothing reaches the
        // converter on the way out.
        org.springframework.http.HttpEntity<?> _httpEntity = null;
        ResponseEntity<JalvivioResponse_AddressResponse> _responseEntity = restTemplate.exchange((rootUrl+("/user/address/list")), HttpMethod.POST, _httpEntity, JalvivioResponse_AddressResponse.class);
        return ((JalvivioResponse<AddressResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<UserResponse> logout() {
        org.springframework.http.HttpEntity<?> _httpEntity = null;
        // Logout shares JalvivioResponse_UserResponse with login, so both replies are read as the
        // same payload type.
        ResponseEntity<JalvivioResponse_UserResponse> _responseEntity = restTemplate.exchange((rootUrl+("/user/logout")), HttpMethod.POST, _httpEntity, JalvivioResponse_UserResponse.class);
        return ((JalvivioResponse<UserResponse> ) _responseEntity.getBody());
    }

}
