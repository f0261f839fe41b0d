/*
 * A concrete class that pins CartResponse as the JalvivioResponse payload type.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;

public class JalvivioResponse_CartResponse
    extends JalvivioResponse<CartResponse>
{


}
