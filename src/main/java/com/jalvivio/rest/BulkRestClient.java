/*
 * Declares the single bulk call, which sends a request entity and returns a wrapped BulkResponse.
 */
package com.jalvivio.rest;

import com.jalvivio.request.BulkRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;

import org.androidannotations.api.rest.RestClientSupport;

public interface BulkRestClient extends RestClientSupport {

    public JalvivioResponse<BulkResponse> get(BulkRequest.Entity requestEntity);

}
