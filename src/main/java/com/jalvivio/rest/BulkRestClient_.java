/*
 * Implements the bulk call as one JSON POST to /bulk under rootUrl, on a RestTemplate that the
 * constructor configures once. The constructor sets the converter, then the two interceptors in
 * order, then the request factory; get wraps its argument and returns the decoded body.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.BulkRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_BulkResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Replies are parsed through JalvivioLogConverter, so a malformed reply gets the tail of its error
 * logged before the exception reaches the caller.
 */
public final class BulkRestClient_
        implements BulkRestClient
{
    private RestTemplate restTemplate;
    private String rootUrl;

    public BulkRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        // Clearing first makes the next converter the only one, so both writing the request and
        // parsing the reply go through it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new JalvivioLogConverter());
        restTemplate.setInterceptors(new ArrayList());
        // Interceptors run in list order, so RestApiInterceptor_ sees each request before
        // RequestLogInterceptor_.
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template skips the constructor's setup, so it needs its own converter and
        // interceptors.
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<BulkResponse> get(BulkRequest.Entity requestEntity) {
        HttpEntity<BulkRequest.Entity> angularHttpEntity =
                new HttpEntity<BulkRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_BulkResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/bulk", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_BulkResponse.class);
        // Null when a 2xx reply has no body.
        return responseEntity.getBody();
    }
}
