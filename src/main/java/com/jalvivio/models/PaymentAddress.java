package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PaymentAddress.java - Represents a payment (billing) address. It extends DeliveryAddress, so a
 * saved address can serve as either.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentAddress extends DeliveryAddress {
    @JsonProperty("email")
    String email;
    @JsonProperty("company_id")
    String companyId;
    @JsonProperty("company_vat_id")
    String companyVatId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyVatId() {
        return companyVatId;
    }

    public void setCompanyVatId(String companyVatId) {
        this.companyVatId = companyVatId;
    }

    /**
     * True when any company field is filled in. Derived, so not part of the JSON.
     */
    @JsonIgnore
    public boolean isCompanyEnabled() {
        return !isEmpty(getCompany()) || !isEmpty(companyId) || !isEmpty(companyVatId);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
