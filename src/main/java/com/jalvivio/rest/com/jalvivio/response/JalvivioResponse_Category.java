/*
 * Pins the nested BulkResponse.Categories.Category type as the payload, not BulkResponse itself.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;

public class JalvivioResponse_Category
    extends JalvivioResponse<BulkResponse.Categories.Category>
{


}
