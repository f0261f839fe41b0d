/*
 * Builds an order-info query and sends it through the order REST client. Callers fill one Entity
 * through the outer setters, and each setter writes one field of the current Entity.
 * loadDataFromNetwork then passes that Entity to getInfo and returns the data part of the reply.
 * The Entity is the only state kept between calls, and its values carry over to later requests
 * until clear swaps in an empty one. The rest client must be assigned and init called before any
 * network call, because init reads the client's rest template.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.Product;
import com.jalvivio.models.Voucher;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.rest.OrderRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OrderInfoRequest extends JalvivioRequest<OrderInfoResponse> {

    /**
     * Assigned from outside this class and null until then. Both init and loadDataFromNetwork
     * dereference it, so either one fails if it is still unset.
     */
    OrderRestClient orderRestClient;

    /**
     * Request body shared by every setter and by loadDataFromNetwork. Values set for one request
     * remain for the next unless clear is called.
     */
    Entity entity = new Entity();

    public OrderInfoRequest() {
        super(OrderInfoResponse.class);
    }

    /**
     * Replaces the whole Entity instead of nulling fields one by one, so the next request starts
     * with every field null.
     */
    public void clear() {
        entity = new Entity();
    }

    /**
     * Must run after orderRestClient is assigned. It hands that client's rest template to the base
     * request.
     */
    protected void init() {
        this.setRestTemplate(orderRestClient.getRestTemplate());
    }

    /**
     * The Entity keeps this list reference as given, so later changes the caller makes to the list
     * reach the body that is sent.
     */
    public void setProducts(List<Product> products) {
        entity.setProducts(products);
    }

    public void setTransactionId(String transactionId) {
        entity.setTransactionId(transactionId);
    }

    public void setStep(String step) {
        entity.setStep(step);
    }

    /**
     * Stored in the field serialized as payment_type_id.
     */
    public void setPaymentId(Integer paymentId) {
        entity.setPaymentId(paymentId);
    }

    /**
     * Writes deliveryId, which is serialized as delivery_type_id.
     */
    public void setDeliverId(Integer deliveryId) {
        entity.setDeliveryId(deliveryId);
    }

    public void setDeliveryBranchId(String deliveryBranchId) {
        entity.setDeliveryBranchId(deliveryBranchId);
    }

    public void setDeliveryAddress(DeliveryAddress address) {
        entity.setDeliveryAddress(address);
    }

    public void setPaymentAddress(PaymentAddress address) {
        entity.setPaymentAddress(address);
    }

    public void setNote(String note) {
        entity.setNote(note);
    }

    public void setVouchers(List<Voucher> vouchers) {
        entity.setVouchers(vouchers);
    }

    @Override
    public OrderInfoResponse loadDataFromNetwork() {
        // An error carried in the response body is turned into JalvivioRestException. Otherwise the
        // data part is returned.
        JalvivioResponse<OrderInfoResponse> jalvivioResponse = orderRestClient.getInfo(entity);
        if (jalvivioResponse.hasError()) {
            throw new JalvivioRestException(jalvivioResponse.getError());
        }
        return jalvivioResponse.getData();
    }

    /**
     * Unknown properties are skipped when this class is read from JSON. Each field that carries
     * NON_NULL is left out of the written JSON while it is null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("products")
        List<Product> products;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("vouchers")
        List<Voucher> vouchers;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("transaction_id")
        String transactionId;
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
        /**
         * JsonProperty has no name here, so the field name note is used as the JSON key.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        String note;
        /**
         * The only field without NON_NULL. When unset it follows the mapper's own null handling
         * instead of being dropped.
         */
        @JsonProperty
        String step;


        public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPaymentAddress(PaymentAddress paymentAddress) {
            this.paymentAddress = paymentAddress;
        }

        public List<Product> getProducts() {

            return products;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public Integer getPaymentId() {
            return paymentId;
        }

        public void setPaymentId(Integer paymentId) {
            this.paymentId = paymentId;
        }

        public Integer getDeliveryId() {
            return deliveryId;
        }

        public void setDeliveryId(Integer deliveryId) {
            this.deliveryId = deliveryId;
        }

        public String getDeliveryBranchId() {
            return deliveryBranchId;
        }

        public void setDeliveryBranchId(String deliveryBranchId) {
            this.deliveryBranchId = deliveryBranchId;
        }


        public List<Voucher> getVouchers() {
            return vouchers;
        }

        public String getStep() {
            return step;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setVouchers(List<Voucher> vouchers) {
            this.vouchers = vouchers;
        }
    }

}
