/*
 * A concrete class that pins NotificationMarkResponse as the payload type of JalvivioResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationMarkResponse;

public class JalvivioResponse_NotificationMarkResponse
    extends JalvivioResponse<NotificationMarkResponse>
{


}
