package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.OrderResponse;

/**
 * Pins OrderResponse as the type argument, which JalvivioResponse.class cannot express.
 */
public class JalvivioResponse_OrderResponse
    extends JalvivioResponse<OrderResponse>
{


}
