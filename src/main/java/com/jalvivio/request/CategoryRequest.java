/*
 * Loads one category by its int id from CategoryRestClient.getCategory and returns it, throwing
 * JalvivioRestException when the reply has an error. The id is 0 until setCategoryId is called. A
 * subclass must assign categoryRestClient and call init first.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.rest.CategoryRestClient;

public class CategoryRequest extends JalvivioRequest<BulkResponse.Categories.Category> {


    CategoryRestClient categoryRestClient;

    protected int categoryId;

    public CategoryRequest() {
        super(BulkResponse.Categories.Category.class);
    }

    protected void init() {
        setRestTemplate(categoryRestClient.getRestTemplate());
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public BulkResponse.Categories.Category loadDataFromNetwork() {
        // The id is read through getCategoryId, so a subclass that overrides the getter changes
        // which category is fetched.
        JalvivioResponse<BulkResponse.Categories.Category> response = categoryRestClient.getCategory(getCategoryId());

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }

        return response.getData();
    }


}
