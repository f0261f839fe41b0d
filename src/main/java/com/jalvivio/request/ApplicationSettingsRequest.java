/*
 * Posts one Entity holding primary_price_type to ApplicationRestClient.settings. The caller picks
 * the type with setType, and init must have set the client's RestTemplate before the request runs.
 * PRICE and PRICE_VAT hold the two values their names give, but setType accepts any string.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.ApplicationSettingsResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.ApplicationRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Sends the chosen primary price type. loadDataFromNetwork throws JalvivioRestException when the
 * response carries an error.
 */
@EBean
public class ApplicationSettingsRequest
    extends JalvivioRequest<ApplicationSettingsResponse>
{

    /**
     * These are plain string values for setType; nothing in this class checks that the type is one
     * of them.
     */
    public static final String PRICE = "price";

    public static final String PRICE_VAT = "price_vat";

    @RestService
    ApplicationRestClient applicationRestClient;

    Entity entity = new Entity();

    public ApplicationSettingsRequest() {
        super(ApplicationSettingsResponse.class);
    }

    @Override
    public ApplicationSettingsResponse loadDataFromNetwork() {
        JalvivioResponse<ApplicationSettingsResponse> response = applicationRestClient.settings(entity);
        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    /**
     * Sent as {"primary_price_type": <type>}; type stays null until setType is called.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity
    {

        @JsonProperty("primary_price_type")
        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Must run after injection, since it reads applicationRestClient.
     */
    @AfterInject
    protected void init() {
        setRestTemplate(applicationRestClient.getRestTemplate());
    }

    public void setType(String type) {
        entity.setType(type);
    }
}
