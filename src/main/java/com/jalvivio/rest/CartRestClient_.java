/*
 * Implements the three cart calls on one shared RestTemplate, which the constructor configures
 * with the converter, two interceptors and the request factory. changeCount and add serialize
 * their argument as the JSON body, while empty sends no entity. Every call decodes into
 * JalvivioResponse_CartResponse, so that one reply type must fit all three paths.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.models.Product;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.CartChangeCountRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_CartResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Replies are parsed through JalvivioLogConverter, so a malformed cart reply is logged before the
 * exception reaches the caller. All three endpoints are POSTs.
 */
public final class CartRestClient_
        implements CartRestClient
{
    private RestTemplate restTemplate;
    private String rootUrl;

    public CartRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        restTemplate.getMessageConverters().clear();
        // Sole converter once the list is cleared, so add writes the Product through it and every
        // reply is parsed by it.
        restTemplate.getMessageConverters().add(new JalvivioLogConverter());
        restTemplate.setInterceptors(new ArrayList());
        // Interceptors run in list order: RestApiInterceptor_ handles each request before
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
        // Replacing the template drops the converter, interceptors and request factory set in the
        // constructor.
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<CartResponse> changeCount(CartChangeCountRequest.Entity requestEntity) {
        HttpEntity<CartChangeCountRequest.Entity> angularHttpEntity =
                new HttpEntity<CartChangeCountRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_CartResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/cart/product/change/count", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_CartResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<CartResponse> add(Product requestEntity) {
        // The Product is serialized as is, so every field Jackson can see on it goes into the
        // body.
        HttpEntity<Product> angularHttpEntity =
                new HttpEntity<Product>(requestEntity);
        ResponseEntity<JalvivioResponse_CartResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/cart/product/add", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_CartResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<CartResponse> empty() {
        // A null HttpEntity sends the POST with no body; the interceptors still run on it.
        ResponseEntity<JalvivioResponse_CartResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/cart/empty", HttpMethod.POST,
                        (HttpEntity<?>) null, JalvivioResponse_CartResponse.class);
        return responseEntity.getBody();
    }

}
