/*
 * Binds ApplicationResponse as the JalvivioResponse payload in a class literal that can be passed
 * around.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.ApplicationResponse;
import com.jalvivio.response.JalvivioResponse;

public class JalvivioResponse_ApplicationResponse
    extends JalvivioResponse<ApplicationResponse>
{


}
