/*
 * Sends the app version and screen size to ApplicationRestClient.upgrade and returns the
 * ApplicationResponse data. It throws JalvivioRestException when the response carries an error.
 * Callers fill one Entity with setVersion and setDisplay, and init runs after injection to give
 * the request the client's RestTemplate.
 */
package com.jalvivio.request;

import android.util.DisplayMetrics;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.ApplicationResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.ApplicationRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class ApplicationUpgradeRequest
  extends JalvivioRequest<ApplicationResponse> {

  @RestService
  ApplicationRestClient applicationRestClient;

  /**
   * Filled in place by the setters; any field left unset stays null.
   */
  Entity entity = new Entity();

  public ApplicationUpgradeRequest() {
    super(ApplicationResponse.class);
  }

  @Override
  public ApplicationResponse loadDataFromNetwork() {
    // An error in the response becomes an JalvivioRestException; data is returned only on success.
    JalvivioResponse<ApplicationResponse> response = applicationRestClient.upgrade(entity);
    if (response.hasError()) {
      throw new JalvivioRestException(response.getError());
    }
    return response.getData();

  }

  /**
   * The request body holds only version and display. Unlike the entity in
   * ApplicationInstallRequest, it has no type or device_id.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Entity {

    @JsonProperty("version")
    String version;

    @JsonProperty("display")
    Display display;

    public String getVersion() {
      return version;
    }

    public void setVersion(String version) {
      this.version = version;
    }

    public Display getDisplay() {
      return display;
    }

    public void setDisplay(Display display) {
      this.display = display;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Display {

      @JsonProperty("width")
      Integer width;

      @JsonProperty("height")
      Integer height;

      public Integer getWidth() {
        return width;
      }

      public void setWidth(Integer width) {
        this.width = width;
      }

      public Integer getHeight() {
        return height;
      }

      public void setHeight(Integer height) {
        this.height = height;
      }
    }
  }

  /**
   * Needs applicationRestClient injected first, since it takes that client's RestTemplate.
   */
  @AfterInject
  protected void init() {
    setRestTemplate(applicationRestClient.getRestTemplate());
  }

  public void setVersion(String version) {
    entity.setVersion(version);
  }

  /**
   * Keeps only widthPixels and heightPixels, boxed to Integer, so a 720x1280 screen gives width
   * 720 and height 1280. A second call replaces the earlier Display.
   */
  public void setDisplay(DisplayMetrics display) {
    Entity.Display displayEntity = new Entity.Display();
    displayEntity.setWidth(display.widthPixels);
    displayEntity.setHeight(display.heightPixels);

    entity.setDisplay(displayEntity);
  }
}
