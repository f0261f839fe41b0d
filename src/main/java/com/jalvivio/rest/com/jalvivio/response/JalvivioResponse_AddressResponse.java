/*
 * A concrete class that fixes AddressResponse as the payload type of JalvivioResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.AddressResponse;
import com.jalvivio.response.JalvivioResponse;

public class JalvivioResponse_AddressResponse
    extends JalvivioResponse<AddressResponse>
{


}
