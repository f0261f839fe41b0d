/*
 * ProductRestClient_.search reads its replies into this class, typing the payload as
 * SearchResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.SearchResponse;

public class JalvivioResponse_SearchResponse
    extends JalvivioResponse<SearchResponse>
{


}
