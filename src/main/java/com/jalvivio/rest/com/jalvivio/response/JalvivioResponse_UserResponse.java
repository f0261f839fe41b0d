/*
 * Both login and logout in UserRestClient_ read their replies into this, with the payload typed
 * UserResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.UserResponse;

public class JalvivioResponse_UserResponse
    extends JalvivioResponse<UserResponse>
{


}
