/*
 * Implements the category lookup as a GET on a RestTemplate that the constructor sets up with
 * plain Jackson, two interceptors and the request factory. The id is not sent as a body. It goes
 * into the URL through a template variable, and the reply is decoded into
 * JalvivioResponse_Category.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CategoryRestClient_
        implements CategoryRestClient
{
    private RestTemplate restTemplate;

    private String rootUrl;

    public CategoryRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        // Replacing the template drops the constructor's setup.
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<BulkResponse.Categories.Category> getCategory(int categoryId) {
        // The map key must match the {categoryId} placeholder exactly. RestTemplate expands it
        // with the value's string form, so an id of 42 gives rootUrl + /category/42.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("categoryId", categoryId);
        ResponseEntity<JalvivioResponse_Category> responseEntity =
                restTemplate.exchange(rootUrl + "/category/{categoryId}", HttpMethod.GET,
                        (HttpEntity<?>) null, JalvivioResponse_Category.class, urlVariables);
        // Null when a 2xx reply has no body; a non-2xx reply throws instead.
        return responseEntity.getBody();
    }

}
