/*
 * A Jackson model of seven text fields, each mapped to a JSON key of the same name. Unknown keys
 * are skipped when reading. The getters and setters do no checks, so null or any other text is
 * stored and returned as given.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Address.java - Common fields of the delivery and payment addresses. The client fills them from
 * form text, so empty fields are "".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {
    /**
     * Both reading and writing use these annotations, so renaming a field leaves the JSON key
     * unchanged.
     */
    @JsonProperty("name")
    String name;
    @JsonProperty("surname")
    String surname;
    @JsonProperty("company")
    String company;
    @JsonProperty("phone")
    String phone;
    @JsonProperty("street")
    String street;
    @JsonProperty("postal")
    String postal;
    @JsonProperty("city")
    String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
