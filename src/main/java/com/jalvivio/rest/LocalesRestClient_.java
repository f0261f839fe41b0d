/*
 * Implements the locales call as a bodiless POST to /application/locales, on a RestTemplate the
 * constructor configures once with plain Jackson, two interceptors and the request factory. The
 * reply decodes into JalvivioResponse_HashMap, so its payload stays an untyped map of whatever
 * keys and values Jackson builds from the JSON.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_HashMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LocalesRestClient_
        implements LocalesRestClient
{
    private RestTemplate restTemplate;
    private String rootUrl;

    public LocalesRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        restTemplate.getMessageConverters().clear();
        // Only converter after the clear, so the reply must be JSON.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        // Runs after RestApiInterceptor_, since interceptors run in list order.
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<HashMap> getLocales() {
        ResponseEntity<JalvivioResponse_HashMap> responseEntity =
                restTemplate.exchange(rootUrl + "/application/locales", HttpMethod.POST,
                        (HttpEntity<?>) null, JalvivioResponse_HashMap.class);
        // Null when a 2xx reply has no body.
        return responseEntity.getBody();
    }

}
