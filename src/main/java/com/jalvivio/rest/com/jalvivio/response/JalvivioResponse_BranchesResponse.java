/*
 * Fixes BranchesResponse as the type argument, so the payload type survives in the class.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BranchesResponse;

public class JalvivioResponse_BranchesResponse
    extends JalvivioResponse<BranchesResponse>
{


}
