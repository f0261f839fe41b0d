package com.jalvivio.rest;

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

import org.androidannotations.api.rest.RestClientSupport;

/**
 * Product and search calls. Each takes its request's Entity as the body and returns the
 * JalvivioResponse envelope typed to its payload; the implementation sends every one as POST.
 */
public interface ProductRestClient extends RestClientSupport {

    JalvivioResponse<QuestionFormResponse> form(QuestionFormRequest.Entity entity);

    JalvivioResponse<ProductResponse> detail(ProductRequest.Entity entity);

    JalvivioResponse<SuggestionsResponse> suggest(SuggestionsRequest.Entity entity);

    JalvivioResponse<SearchResponse> search(SearchRequest.Entity entity);

    JalvivioResponse<QuestionResponse> question(QuestionRequest.Entity entity);
}
