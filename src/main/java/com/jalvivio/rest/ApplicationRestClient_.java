/*
 * Implements each application call as a JSON POST on one RestTemplate that the constructor builds
 * and all four methods share. The constructor fixes the converter, the two interceptors and the
 * request factory. Each method then wraps its argument in an HttpEntity, posts it to its own path
 * under rootUrl and returns the decoded body. Because the template is one shared field, any change
 * made through getRestTemplate or setRestTemplate applies to every later call.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.ApplicationInstallRequest;
import com.jalvivio.request.ApplicationSettingsRequest;
import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.request.ApplicationUpgradeRequest;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.response.ApplicationResponse;
import com.jalvivio.response.ApplicationSettingsResponse;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ApplicationResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ApplicationSettingsResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ApplicationTokenResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Every endpoint is a POST under rootUrl that decodes into an JalvivioResponse subclass. A non-2xx
 * reply makes exchange throw through RestTemplate's default error handler, so nothing is returned
 * for it.
 */
public final class ApplicationRestClient_
        implements ApplicationRestClient
{
    /**
     * Built in the constructor. setRestTemplate swaps it whole, so a replacement carries none of
     * the converter, interceptor or request-factory setup unless the caller adds it.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every endpoint path. Only the constructor assigns it, since there is no setter.
     */
    private String rootUrl;

    public ApplicationRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        // Dropping RestTemplate's default converters leaves Jackson as the only one, so request
        // entities are written as JSON and a reply that is not JSON has no converter to read it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // A fresh list makes the template hold exactly the two interceptors below. RestTemplate
        // runs interceptors in list order, so RestApiInterceptor_ handles each request before
        // RequestLogInterceptor_ does.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live instance, so changes made to it affect every later call of this client.
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<ApplicationTokenResponse> token(ApplicationTokenRequest.Entity requestEntity) {
        HttpEntity<ApplicationTokenRequest.Entity> angularHttpEntity =
                new HttpEntity<ApplicationTokenRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_ApplicationTokenResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/application/device-token", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_ApplicationTokenResponse.class);
        // getBody is null when the server answers 2xx with no body, so callers must allow for a
        // null wrapper.
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<ApplicationResponse> install(ApplicationInstallRequest.Entity requestEntity) {
        HttpEntity<ApplicationInstallRequest.Entity> angularHttpEntity =
                new HttpEntity<ApplicationInstallRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_ApplicationResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/application/install", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_ApplicationResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<ApplicationResponse> upgrade(ApplicationUpgradeRequest.Entity requestEntity) {
        HttpEntity<ApplicationUpgradeRequest.Entity> angularHttpEntity =
                new HttpEntity<ApplicationUpgradeRequest.Entity>(requestEntity);
        // upgrade shares JalvivioResponse_ApplicationResponse with install, so that one reply type
        // must fit both endpoints.
        ResponseEntity<JalvivioResponse_ApplicationResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/application/upgrade-version", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_ApplicationResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<ApplicationSettingsResponse> settings(ApplicationSettingsRequest.Entity requestEntity) {
        HttpEntity<ApplicationSettingsRequest.Entity> angularHttpEntity =
                new HttpEntity<ApplicationSettingsRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_ApplicationSettingsResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/application/settings/save", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_ApplicationSettingsResponse.class);
        return responseEntity.getBody();
    }
}
