/*
 * Sends the product and search calls as HTTP POST requests through one Spring RestTemplate. Each
 * request goes to rootUrl plus a fixed path, and the reply is read into a JalvivioResponse
 * subclass that fixes the payload type. The constructor sets the template up before any call is
 * made: JalvivioLogConverter becomes the only converter, and it adds two interceptors and a
 * request factory. Every method shares that template, and each returns the reply body cast back to
 * the interface's generic type.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.ProductRequest;
import com.jalvivio.request.QuestionFormRequest;
import com.jalvivio.request.QuestionRequest;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.request.SuggestionsRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.response.QuestionFormResponse;
import com.jalvivio.response.QuestionResponse;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.response.SuggestionsResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ProductResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_QuestionFormResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_QuestionResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_SearchResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_SuggestionsResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class ProductRestClient_
    implements ProductRestClient
{

    /**
     * Shared by every call method, and configured in place by the constructor, so its state is
     * what each request passes through.
     */
    private RestTemplate restTemplate = new RestTemplate();
    /**
     * Each method appends a path that starts with a slash, so the base must not end with one; for
     * example, search posts to rootUrl + "/search".
     */
    private String rootUrl = "https://shop.example/api/v1/app";

    public ProductRestClient_(Context context) {
        // Dropping the default converters leaves JalvivioLogConverter alone to write and read every
        // body.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new JalvivioLogConverter());
        // A fresh list replaces whatever interceptors the template had, so only the two added
        // below apply. Spring runs them in list order, so RestApiInterceptor_ acts on each request
        // before RequestLogInterceptor_ sees it.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * A template passed here is used as given, without the converter, interceptors or request
     * factory that the constructor installs.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<QuestionFormResponse> form(QuestionFormRequest.Entity entity) {
        // The entity becomes the body with no extra headers, and JalvivioLogConverter writes it,
        // since it is the only converter.
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        // Passing the concrete subclass rather than JalvivioResponse.class tells the converter the
        // payload type. With the default error handler, a 4xx or 5xx status throws instead of
        // returning.
        ResponseEntity<JalvivioResponse_QuestionFormResponse> _responseEntity = restTemplate.exchange((rootUrl+("/product/question/form")), HttpMethod.POST, _httpEntity, JalvivioResponse_QuestionFormResponse.class);
        // The cast is an upcast and cannot fail; the body is null if the reply had none.
        return ((JalvivioResponse<QuestionFormResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<ProductResponse> detail(ProductRequest.Entity entity) {
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        ResponseEntity<JalvivioResponse_ProductResponse> _responseEntity = restTemplate.exchange((rootUrl+("/product/detail")), HttpMethod.POST, _httpEntity, JalvivioResponse_ProductResponse.class);
        return ((JalvivioResponse<ProductResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<SuggestionsResponse> suggest(SuggestionsRequest.Entity entity) {
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        ResponseEntity<JalvivioResponse_SuggestionsResponse> _responseEntity = restTemplate.exchange((rootUrl+("/search/suggest")), HttpMethod.POST, _httpEntity, JalvivioResponse_SuggestionsResponse.class);
        return ((JalvivioResponse<SuggestionsResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<SearchResponse> search(SearchRequest.Entity entity) {
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        ResponseEntity<JalvivioResponse_SearchResponse> _responseEntity = restTemplate.exchange((rootUrl+("/search")), HttpMethod.POST, _httpEntity, JalvivioResponse_SearchResponse.class);
        return ((JalvivioResponse<SearchResponse> ) _responseEntity.getBody());
    }

    @Override
    public JalvivioResponse<QuestionResponse> question(QuestionRequest.Entity entity) {
        org.springframework.http.HttpEntity<?> _httpEntity = new HttpEntity<Object>(entity);
        ResponseEntity<JalvivioResponse_QuestionResponse> _responseEntity = restTemplate.exchange((rootUrl+("/product/question")), HttpMethod.POST, _httpEntity, JalvivioResponse_QuestionResponse.class);
        return ((JalvivioResponse<QuestionResponse> ) _responseEntity.getBody());
    }

}
