package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;

/**
 * Pins BulkResponse as the type argument, which JalvivioResponse.class cannot express.
 */
public class JalvivioResponse_BulkResponse
    extends JalvivioResponse<BulkResponse>
{


}
