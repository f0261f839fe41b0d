/*
 * Fetches addresses through UserRestClient as a cacheable request. After the dependencies are
 * injected, init points the request at the client's RestTemplate. loadDataFromNetwork then calls
 * addresses() and unwraps the JalvivioResponse, and getCacheKey builds a key from TAG alone.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.UserRestClient;
import com.jalvivio.service.CacheKeyFactory;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class AddressRequest
  extends JalvivioRequest<AddressResponse>
  implements CacheableRequest
{

  /**
   * This is the only input to the cache key, so every instance passes the same value to
   * cacheKeyFactory.create.
   */
  public static final String TAG = "AddressRequest";

  @RestService
  UserRestClient userRestClient;

  @Bean
  CacheKeyFactory cacheKeyFactory;

  /**
   * Runs after injection, once userRestClient is set, so the request can use that client's
   * RestTemplate for its HTTP calls.
   */
  @AfterInject
  protected void init() {
    setRestTemplate(userRestClient.getRestTemplate());
  }

  public AddressRequest() {
    super(AddressResponse.class);
  }

  @Override
  public AddressResponse loadDataFromNetwork() {
    JalvivioResponse<AddressResponse> address = userRestClient.addresses();
    // An error in the response becomes an JalvivioRestException; data is returned only on success.
    if (address.hasError()) {
      throw new JalvivioRestException(address.getError());
    }
    return address.getData();

  }

  @Override
  public String getCacheKey() {
    return cacheKeyFactory.create(TAG);
  }
}
