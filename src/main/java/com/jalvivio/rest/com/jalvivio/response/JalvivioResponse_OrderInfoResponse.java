/*
 * A concrete subclass that binds OrderInfoResponse as the JalvivioResponse payload type.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.OrderInfoResponse;

public class JalvivioResponse_OrderInfoResponse
    extends JalvivioResponse<OrderInfoResponse>
{


}
