/*
 * The payload is a raw HashMap, so its keys and values carry no type.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;

import java.util.HashMap;

public class JalvivioResponse_HashMap
    extends JalvivioResponse<HashMap>
{


}
