/*
 * Sends a new order, built from the stored OrderInfo, to the order REST client's create call.
 * loadFromOrderInfo copies products, vouchers, client addresses, the note, and the delivery and
 * payment choices from orderInfo into the Entity. loadDataFromNetwork then posts that Entity and
 * returns the data part of the reply, or throws JalvivioRestException when the reply carries an
 * error. loadFromOrderInfo must be called before the network call. orderInfo and orderRestClient
 * must be assigned before either method or init runs.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.Voucher;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.rest.OrderRestClient;
import com.jalvivio.storage.OrderInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class OrderSendRequest extends JalvivioRequest<OrderResponse> {
    /**
     * Source of every Entity value; only loadFromOrderInfo reads it.
     */
    OrderInfo orderInfo;

    OrderRestClient orderRestClient;

    /**
     * Never reset in this class. loadFromOrderInfo overwrites most fields, but addresses and the
     * note from an earlier load stay when clientInfo is null.
     */
    Entity entity = new Entity();

    public OrderSendRequest() {
        super(OrderResponse.class);
    }

    protected void init() {
        this.setRestTemplate(orderRestClient.getRestTemplate());
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        JalvivioResponse<OrderResponse> jalvivioResponse = orderRestClient.create(entity);
        // An error in the response body becomes JalvivioRestException; otherwise the data part is
        // returned.
        if (jalvivioResponse.hasError()) {
            throw new JalvivioRestException(jalvivioResponse.getError());
        }
        return jalvivioResponse.getData();
    }

    /**
     * Builds a new product list on each call, so products from an earlier load are replaced rather
     * than appended.
     */
    public void loadFromOrderInfo() {
        // Product here is the nested request class below, not a model type, so only the id,
        // variant and count of each line are sent.
        List<Product> products = new ArrayList<Product>();
        for (OrderInfoResponse.Product product : orderInfo.getProducts()) {
            Product p = new Product();
            p.setProductId(product.getId());
            // A variant id is copied only when it is non-empty; an empty string leaves variantId
            // null. For example, a stored line with variant "" and count 2 yields product_id set,
            // variant_id null and count 2.
            if(!product.getVariantId().isEmpty()){
                p.setVariantId(product.getVariantId());   
            }
            // Replaces the default count of 1 with the stored count.
            p.setCount(product.getCount());
            products.add(p);
        }

        entity.setProducts(products);
        entity.setVouchers(orderInfo.getVouchers());

        // Without client info, the addresses and the note are not touched and keep whatever the
        // Entity already held.
        if (orderInfo.getClientInfo() != null) {
            entity.setPaymentAddress(orderInfo.getClientInfo().getPaymentAddress());
            entity.setDeliveryAddress(orderInfo.getClientInfo().getDeliveryAddress());
            entity.setNote(orderInfo.getClientInfo().getNote());
        }

        entity.setDeliveryId(orderInfo.getDeliveryId());
        entity.setDeliveryBranchId(orderInfo.getDeliveryBranchId());
        entity.setPaymentId(orderInfo.getPaymentId());
    }

    /**
     * Unknown properties are ignored when read. Every field carries NON_NULL, so unset fields are
     * left out of the order JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class Entity {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("products")
        List<Product> products;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("vouchers")
        List<Voucher> vouchers;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("payment_type_id")
        Integer paymentId;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("delivery_type_id")
        Integer deliveryId;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("delivery_address")
        DeliveryAddress deliveryAddress;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("delivery_branch_id")
        String deliveryBranchId;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("payment_address")
        PaymentAddress paymentAddress;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("note")
        String note;


        public List<Product> getProducts() {

            return products;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setVouchers(List<Voucher> vouchers) {
            this.vouchers = vouchers;
        }

        public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        public void setPaymentAddress(PaymentAddress paymentAddress) {
            this.paymentAddress = paymentAddress;
        }


        public Integer getDeliveryId() {
            return deliveryId;
        }

        public void setDeliveryId(Integer deliveryId) {
            this.deliveryId = deliveryId;
        }

        public void setDeliveryBranchId(String deliveryBranchId) {
            this.deliveryBranchId = deliveryBranchId;
        }

        public Integer getPaymentId() {
            return paymentId;
        }

        public void setPaymentId(Integer paymentId) {
            this.paymentId = paymentId;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    /**
     * One order line as sent: product_id, variant_id and count. These fields carry no inclusion
     * rule, so a null variant_id follows the mapper's own null handling.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class Product {
        @JsonProperty("product_id")
        String productId;
        @JsonProperty("variant_id")
        String variantId;
        /**
         * Starts at 1, but loadFromOrderInfo overwrites it with the stored count for each line it
         * builds.
         */
        @JsonProperty("count")
        Integer count = 1;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getVariantId() {
            return variantId;
        }

        public void setVariantId(String variantId) {
            this.variantId = variantId;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }
}
