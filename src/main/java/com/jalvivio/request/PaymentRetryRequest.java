/*
 * Asks the order REST client to retry payment for one order id. It returns the data part of the
 * reply, or throws JalvivioRestException when the reply body carries an error. setId must be
 * called before the network call, and init only after orderRestClient is assigned.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.rest.OrderRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentRetryRequest extends JalvivioRequest<OrderResponse> {

    OrderRestClient orderRestClient;

    Entity entity = new Entity();

    public PaymentRetryRequest(){
        super(OrderResponse.class);
    }

    protected void init() {
        this.setRestTemplate(orderRestClient.getRestTemplate());
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        JalvivioResponse<OrderResponse> jalvivioResponse = orderRestClient.retry(entity);
        if (jalvivioResponse.hasError()) {
            throw new JalvivioRestException(jalvivioResponse.getError());
        }
        return jalvivioResponse.getData();
    }

    public void setId(Integer id) {
        entity.setId(id);
    }

    /**
     * Carries only order_id. There is no inclusion rule, so an unset id follows the mapper's null
     * handling.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class Entity {
        @JsonProperty("order_id")
        Integer id;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }

}
