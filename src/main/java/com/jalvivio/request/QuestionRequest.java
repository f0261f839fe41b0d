package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.QuestionResponse;
import com.jalvivio.rest.ProductRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Sends a customer's question about a product and optional variant. Not cached. Built by the
 * generated QuestionRequest_ subclass, which injects the rest client and then calls init().
 */
@EBean
public class QuestionRequest extends JalvivioRequest<QuestionResponse> {

    @Bean
    ProductRestClient productRestClient;

    Entity entity = new Entity();

    public QuestionRequest() {
        super(QuestionResponse.class);
    }

    @AfterInject
    protected void init() {
        setRestTemplate(productRestClient.getRestTemplate());
    }

    public void setProductId(String productId) {
        entity.productId = productId;
    }

    public void setVariantId(String variantId) {
        entity.variantId = variantId;
    }

    public void setEmail(String email) {
        entity.email = email;
    }

    public void setPhone(String phone) {
        entity.phone = phone;
    }

    public void setQuestion(String question) {
        entity.question = question;
    }

    @Override
    public QuestionResponse loadDataFromNetwork() {
        // An error carried in the response body is turned into JalvivioRestException.
        JalvivioResponse<QuestionResponse> response = productRestClient.question(entity);
        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    /**
     * Has no NON_NULL rule, so with default mapper settings an unset field is sent as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonProperty("product_id")
        String productId;
        @JsonProperty("variant_id")
        String variantId;
        @JsonProperty("email")
        String email;
        @JsonProperty("phone")
        String phone;
        @JsonProperty("question")
        String question;
    }
}
