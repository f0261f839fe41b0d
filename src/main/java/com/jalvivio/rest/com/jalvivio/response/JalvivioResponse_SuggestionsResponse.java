/*
 * ProductRestClient_.suggest reads into this, so the payload arrives as SuggestionsResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.SuggestionsResponse;

public class JalvivioResponse_SuggestionsResponse
    extends JalvivioResponse<SuggestionsResponse>
{


}
