/*
 * A concrete subclass that carries ApplicationSettingsResponse as its payload type, which
 * JalvivioResponse.class alone cannot express.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.ApplicationSettingsResponse;
import com.jalvivio.response.JalvivioResponse;

public class JalvivioResponse_ApplicationSettingsResponse
    extends JalvivioResponse<ApplicationSettingsResponse>
{


}
