/*
 * Fetches branches for a delivery type through OrderRestClient.branches as a cacheable request.
 * setDelivery fills the one Entity that is both the request body and the source of the cache key,
 * so changing the delivery type changes the key. init takes the client's RestTemplate after
 * injection.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.rest.OrderRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class BranchesRequest
  extends JalvivioRequest<BranchesResponse>
  implements CacheableRequest {

  public static final String TAG = "BranchesRequest";

  @RestService
  OrderRestClient orderRestClient;

  @Bean
  CacheKeyFactory cacheKeyFactory;

  /**
   * Equality and hash depend only on delivery. Both call methods on delivery itself, so delivery
   * must be set before either is used.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Entity {

    @JsonProperty("delivery_type_id")
    Integer delivery;

    public Integer getDelivery() {
      return delivery;
    }

    public void setDelivery(Integer delivery) {
      this.delivery = delivery;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      Entity entity = (Entity) o;

      return delivery.equals(entity.delivery);
    }

    @Override
    public int hashCode() {
      return delivery.hashCode();
    }
  }


  /**
   * Shared by loadDataFromNetwork and getCacheKey, so set delivery before either one runs.
   */
  Entity entity = new Entity();

  public BranchesRequest() {
    super(BranchesResponse.class);
  }

  @AfterInject
  protected void init() {
    setRestTemplate(orderRestClient.getRestTemplate());
  }

  @Override
  public BranchesResponse loadDataFromNetwork() {
    JalvivioResponse<BranchesResponse> response;

    // Sends the entity as filled by setDelivery; an error becomes an JalvivioRestException.
    response = orderRestClient.branches(entity);

    if (response.hasError()) {
      throw new JalvivioRestException(response.getError());
    }

    return response.getData();

  }

  public void setDelivery(Integer delivery) {
    entity.setDelivery(delivery);
  }

  /**
   * Integer.hashCode is the int value itself. For example, setDelivery(3) leads to
   * cacheKeyFactory.create(TAG, "3"), so each delivery type gets its own key.
   */
  @Override
  public String getCacheKey() {
    return cacheKeyFactory.create(TAG,String.valueOf(entity.hashCode()));
  }
}
