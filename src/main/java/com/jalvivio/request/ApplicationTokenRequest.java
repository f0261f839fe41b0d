/*
 * Sends device tokens to ApplicationRestClient.token. setToken and setFirebaseToken fill one
 * Entity, and loadDataFromNetwork posts it and returns the data or throws JalvivioRestException.
 * init gives the request the client's RestTemplate once injection is done.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.ApplicationRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class ApplicationTokenRequest
  extends JalvivioRequest<ApplicationTokenResponse> {

  @RestService
  ApplicationRestClient applicationRestClient;

  Entity entity = new Entity();

  public ApplicationTokenRequest() {
    super(ApplicationTokenResponse.class);
  }

  @Override
  public ApplicationTokenResponse loadDataFromNetwork() {
    // Sends whichever tokens were set; an error in the response becomes an JalvivioRestException.
    JalvivioResponse<ApplicationTokenResponse> response = applicationRestClient.token(entity);
    if (response.hasError()) {
      throw new JalvivioRestException(response.getError());
    }
    return response.getData();

  }

  /**
   * NON_NULL drops any token that was never set. A request that only called setFirebaseToken sends
   * just {"firebase_device_token": ...}, and the body has no device_token key.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public static class Entity {

    @JsonProperty("device_token")
    String token;

    @JsonProperty("firebase_device_token")
    String firebaseToken;

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public void setFirebaseToken(String fireobeToken) {
      this.firebaseToken = fireobeToken;
    }
  }

  @AfterInject
  protected void init() {
    setRestTemplate(applicationRestClient.getRestTemplate());
  }

  public void setToken(String token) {
    entity.setToken(token);
  }

  public void setFirebaseToken(String fireobeToken) {
    entity.setFirebaseToken(fireobeToken);
  }
}
