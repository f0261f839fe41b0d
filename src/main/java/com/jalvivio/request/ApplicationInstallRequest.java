/*
 * Sends device details (type, version, screen size, device id) to ApplicationRestClient.install.
 * Callers fill one Entity through setVersion, setDisplay and setDevice before the request runs.
 * loadDataFromNetwork sends that entity and returns the response data, or throws
 * JalvivioRestException when the response carries an error. init runs after injection and hands
 * the client's RestTemplate to the request.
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
public class ApplicationInstallRequest
  extends JalvivioRequest<ApplicationResponse> {

  @RestService
  ApplicationRestClient applicationRestClient;

  /**
   * Built once per request object and filled in place by the setters; any field that is never set
   * stays null.
   */
  Entity entity = new Entity();

  public ApplicationInstallRequest() {
    super(ApplicationResponse.class);
  }

  @Override
  public ApplicationResponse loadDataFromNetwork() {
    JalvivioResponse<ApplicationResponse> response = applicationRestClient.install(entity);
    // An error in the response becomes an JalvivioRestException, so getData is returned only on
    // success.
    if (response.hasError()) {
      throw new JalvivioRestException(response.getError());
    }
    return response.getData();

  }

  /**
   * This is the request body. ignoreUnknown lets the class be read from JSON that has extra
   * properties. type starts as "android" and every other field starts null.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Entity {

    @JsonProperty("type")
    String type = "android";

    @JsonProperty("version")
    String version;

    @JsonProperty("display")
    Display display;

    /**
     * Serialized under the name device_id, although the Java field is called device.
     */
    @JsonProperty("device_id")
    String device;

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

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

    public String getDevice() {
      return device;
    }

    public void setDevice(String device) {
      this.device = device;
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

  @AfterInject
  protected void init() {
    setRestTemplate(applicationRestClient.getRestTemplate());
  }

  public void setVersion(String version) {
    entity.setVersion(version);
  }

  /**
   * Copies only the pixel width and height from DisplayMetrics, so a 1080x1920 screen becomes
   * width 1080 and height 1920. Each call replaces the previous Display.
   */
  public void setDisplay(DisplayMetrics display) {
    Entity.Display displayEntity = new Entity.Display();
    displayEntity.setWidth(display.widthPixels);
    displayEntity.setHeight(display.heightPixels);

    entity.setDisplay(displayEntity);
  }

  public void setDevice(String device) {
    entity.setDevice(device);
  }
}
