/*
 * Implements the notification calls on one RestTemplate that the constructor configures and every
 * method reuses. list sends no entity, while mark and get serialize their request entity as the
 * JSON body, and each call decodes into its own JalvivioResponse subclass. The two interceptors
 * and the request factory apply to all three calls, and any change made through getRestTemplate or
 * setRestTemplate affects every later call.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.entity.Notification;
import com.jalvivio.interceptors.RequestLogInterceptor_;
import com.jalvivio.interceptors.RestApiInterceptor_;
import com.jalvivio.request.JalvivioRequestFactory_;
import com.jalvivio.request.NotificationMarkRequest;
import com.jalvivio.request.NotificationRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationMarkResponse;
import com.jalvivio.response.NotificationsResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_Notification;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_NotificationMarkResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_NotificationsResponse;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * All three endpoints are POSTs. Replies go through plain Jackson, so a parse failure surfaces as
 * an exception without JalvivioLogConverter's tail logging.
 */
public final class NotificationRestClient_
        implements NotificationRestClient
{
    /**
     * Built in the constructor. setRestTemplate replaces it whole, so a new template brings none
     * of the converter or interceptor setup.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix for every endpoint path, assigned only in the constructor.
     */
    private String rootUrl;

    public NotificationRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "https://shop.example/api/v1/aqt";
        restTemplate.getMessageConverters().clear();
        // Clearing first leaves this as the sole converter, so bodies are written as JSON and a
        // non-JSON reply cannot be read.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList());
        // Interceptors run in list order, so this one handles each request before
        // RequestLogInterceptor_.
        restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
        restTemplate.getInterceptors().add(RequestLogInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(JalvivioRequestFactory_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Returns the live instance shared by all three calls.
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public JalvivioResponse<NotificationsResponse> list() {
        ResponseEntity<JalvivioResponse_NotificationsResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/notification/list", HttpMethod.POST,
                        (HttpEntity<?>) null, JalvivioResponse_NotificationsResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<NotificationMarkResponse> mark(NotificationMarkRequest.Entity requestEntity) {
        HttpEntity<NotificationMarkRequest.Entity> angularHttpEntity =
                new HttpEntity<NotificationMarkRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_NotificationMarkResponse> responseEntity =
                restTemplate.exchange(rootUrl + "/notification/mark", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_NotificationMarkResponse.class);
        return responseEntity.getBody();
    }

    @Override
    public JalvivioResponse<Notification> get(NotificationRequest.Entity requestEntity) {
        HttpEntity<NotificationRequest.Entity> angularHttpEntity =
                new HttpEntity<NotificationRequest.Entity>(requestEntity);
        ResponseEntity<JalvivioResponse_Notification> responseEntity =
                restTemplate.exchange(rootUrl + "/notification/get", HttpMethod.POST,
                        angularHttpEntity, JalvivioResponse_Notification.class);
        // Decodes into JalvivioResponse_Notification, whose payload is the Notification entity
        // itself. The body is null when a 2xx reply is empty.
        return responseEntity.getBody();
    }

}
