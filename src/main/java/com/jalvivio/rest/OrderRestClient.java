package com.jalvivio.rest;

import com.jalvivio.request.BranchesRequest;
import com.jalvivio.request.OrderInfoRequest;
import com.jalvivio.request.OrderSendRequest;
import com.jalvivio.request.PaymentRetryRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.response.OrderResponse;

import org.androidannotations.api.rest.RestClientSupport;

/**
 * Payment retry, order creation, order info and branch lookup. Each call blocks and returns the
 * server's reply in an JalvivioResponse wrapper.
 */
public interface OrderRestClient extends RestClientSupport {

    /**
     * retry and create both decode into OrderResponse, so changing that type affects both.
     */
    public JalvivioResponse<OrderResponse> retry(PaymentRetryRequest.Entity requestEntity);

    public JalvivioResponse<OrderResponse> create(OrderSendRequest.Entity requestEntity);

    public JalvivioResponse<OrderInfoResponse> getInfo(OrderInfoRequest.Entity requestEntity);

    public JalvivioResponse<BranchesResponse> branches(BranchesRequest.Entity requestEntity);
}
