/*
 * Carries NotificationsResponse as the type argument, which a bare JalvivioResponse class literal
 * cannot hold.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.NotificationsResponse;

public class JalvivioResponse_NotificationsResponse
    extends JalvivioResponse<NotificationsResponse>
{


}
