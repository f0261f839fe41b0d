package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;

/**
 * Pins ApplicationTokenResponse as the type argument, so a plain Class carries it.
 */
public class JalvivioResponse_ApplicationTokenResponse
    extends JalvivioResponse<ApplicationTokenResponse>
{


}
