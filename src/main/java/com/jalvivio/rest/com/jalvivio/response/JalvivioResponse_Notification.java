/*
 * Fixes Notification, from the entity package, as the JalvivioResponse payload type.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.entity.Notification;
import com.jalvivio.response.JalvivioResponse;

public class JalvivioResponse_Notification
    extends JalvivioResponse<Notification>
{


}
