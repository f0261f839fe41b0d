/*
 * Sends the product stored by setProduct to CartRestClient.add and hands back the cart data of the
 * reply. The product is null until setProduct runs and is passed on as it is. A subclass must
 * assign cartRestClient and call init before a load.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.Product;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;
import com.jalvivio.rest.CartRestClient;
import com.jalvivio.service.CacheKeyFactory;

/**
 * Adds product to the cart. A server error is thrown as JalvivioRestException instead of being
 * returned.
 */
public class CartAddRequest extends JalvivioRequest<CartResponse> {
    public static String TAG = "CartRequest";

    CartRestClient cartRestClient;

    CacheKeyFactory cacheKeyFactory;

    Product product;

    public CartAddRequest() {
        super(CartResponse.class);
    }

    /**
     * Hands the client's RestTemplate to the base class, so cartRestClient must already be set.
     */
    protected void init() {
        setRestTemplate(cartRestClient.getRestTemplate());
    }

    @Override
    public CartResponse loadDataFromNetwork() {
        JalvivioResponse<CartResponse> response = cartRestClient.add(product);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }

        return response.getData();
    }

    public void setProduct(Product product) {
        this.product = product;
    }

}
