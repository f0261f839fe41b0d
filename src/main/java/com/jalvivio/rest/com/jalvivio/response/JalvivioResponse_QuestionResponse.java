/*
 * ProductRestClient_.question reads replies into this, typing the payload as QuestionResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.QuestionResponse;

public class JalvivioResponse_QuestionResponse
    extends JalvivioResponse<QuestionResponse>
{


}
