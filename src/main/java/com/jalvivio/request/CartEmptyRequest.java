/*
 * Asks CartRestClient.empty to clear the cart, with no input, and returns the cart data from the
 * reply. A subclass must set the client and run init before loadDataFromNetwork.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;
import com.jalvivio.rest.CartRestClient;
import com.jalvivio.service.CacheKeyFactory;

/**
 * Empties the cart and returns the resulting cart. An error in the response is thrown as
 * JalvivioRestException.
 */
public class CartEmptyRequest extends JalvivioRequest<CartResponse> {
    public static String TAG = "CartRequest";

    CartRestClient cartRestClient;

    CacheKeyFactory cacheKeyFactory;

    public CartEmptyRequest() {
        super(CartResponse.class);
    }

    /**
     * Reads cartRestClient, so a subclass has to assign it before calling this.
     */
    protected void init() {
        setRestTemplate(cartRestClient.getRestTemplate());
    }

    @Override
    public CartResponse loadDataFromNetwork() {
        JalvivioResponse<CartResponse> response = cartRestClient.empty();

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }

        return response.getData();
    }

}
