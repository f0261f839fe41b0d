/*
 * ProductClient_.detail reads its reply into this class, so the payload is typed ProductResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ProductResponse;

public class JalvivioResponse_ProductResponse
    extends JalvivioResponse<ProductResponse>
{


}
