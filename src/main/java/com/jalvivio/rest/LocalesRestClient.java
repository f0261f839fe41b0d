/*
 * Declares one call that returns the locales as a raw HashMap in a JalvivioResponse.
 */
package com.jalvivio.rest;

import com.jalvivio.response.JalvivioResponse;

import java.util.HashMap;

import org.androidannotations.api.rest.RestClientSupport;

public interface LocalesRestClient extends RestClientSupport {

    public JalvivioResponse<HashMap> getLocales();

}
