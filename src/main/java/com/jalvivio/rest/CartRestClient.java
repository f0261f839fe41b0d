/*
 * Declares the cart calls, which change a count, add a product and empty the cart, each returning
 * a CartResponse in a JalvivioResponse wrapper.
 */
package com.jalvivio.rest;

import com.jalvivio.models.Product;
import com.jalvivio.request.CartChangeCountRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;

import org.androidannotations.api.rest.RestClientSupport;

public interface CartRestClient extends RestClientSupport {

    public JalvivioResponse<CartResponse> changeCount(CartChangeCountRequest.Entity requestEntity);

    /**
     * Takes the Product model itself as the request body, not a request entity type.
     */
    public JalvivioResponse<CartResponse> add(Product product);

    public JalvivioResponse<CartResponse> empty();

}
