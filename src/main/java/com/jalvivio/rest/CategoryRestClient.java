/*
 * Declares one call that fetches a single category by its int id, wrapped in a JalvivioResponse.
 */
package com.jalvivio.rest;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;

import org.androidannotations.api.rest.RestClientSupport;

public interface CategoryRestClient extends RestClientSupport {

    public JalvivioResponse<BulkResponse.Categories.Category> getCategory(int categoryId);

}
