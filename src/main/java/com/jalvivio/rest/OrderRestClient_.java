/*
 * Implements the order and payment calls on one RestTemplate that the constructor configures and
 * every method reuses. Each call is a JSON POST to its own path under rootUrl. Every request
 * passes through RestApiInterceptor_ and then RequestLogInterceptor_ before the request factory
 * sends it, and each reply decodes into a JalvivioResponse subclass.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.BranchesRequest;
import com.jalvivio.request.OrderInfoRequest;
import com.jalvivio.request.OrderSendRequest;
import com.jalvivio.request.PaymentRetryRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_BranchesResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_OrderInfoResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_OrderResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Replies are parsed through JalvivioLogConverter, so a malformed reply is tail-logged before the
 * exception reaches the caller. Every endpoint is a POST with a request body.
 */
public final class OrderRestClient_
        implements OrderRestClient
{
    /**
     * Built in the constructor. setRestTemplate replaces it whole, so the new template brings none
     * of this setup.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every endpoint path, assigned only in the constructor.
     */
    private String rootUrl;

    public OrderRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        restTemplate.getMessageConverters().clear();
        // Clearing first makes this the sole converter, so request bodies are written through it
        // and every reply is parsed by it.
        restTemplate.getMessageConverters().add(new JalvivioLogConverter());
        restTemplate.setInterceptors(new ArrayList());
        // Interceptors run in list order, so this one sees each request first.
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live instance shared by all four calls.
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement needs its own converter, interceptors and request factory.
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<OrderResponse> retry(PaymentRetryRequest.Entity requestEntity) {
        HttpEntity<PaymentRetryRequest.Entity> angularHttpEntity =
                new HttpEntity<PaymentRetryRequest.Entity>(requestEntity);
        // This shares JalvivioResponse_OrderResponse with create, so that type must fit both
        // endpoints' replies.
        ResponseEntity<JalvivioResponse_OrderResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/payment/retry", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_OrderResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<OrderResponse> create(OrderSendRequest.Entity requestEntity) {
        HttpEntity<OrderSendRequest.Entity> angularHttpEntity =
                new HttpEntity<OrderSendRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_OrderResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/order/create", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_OrderResponse.class);
        // Null when a 2xx reply has no body; a non-2xx reply throws instead of returning.
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<OrderInfoResponse> getInfo(OrderInfoRequest.Entity requestEntity) {
        HttpEntity<OrderInfoRequest.Entity> angularHttpEntity =
                new HttpEntity<OrderInfoRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_OrderInfoResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/order/info", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_OrderInfoResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<BranchesResponse> branches(BranchesRequest.Entity requestEntity) {
        HttpEntity<BranchesRequest.Entity> angularHttpEntity =
                new HttpEntity<BranchesRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_BranchesResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/delivery-type/branch/list", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_BranchesResponse.class);
        return responseEntity.getBody();
    }

}
