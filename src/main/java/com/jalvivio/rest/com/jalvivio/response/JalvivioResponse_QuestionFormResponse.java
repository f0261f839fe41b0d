/*
 * ProductRestClient_.form passes this class to exchange so the payload is read as
 * QuestionFormResponse.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.QuestionFormResponse;

public class JalvivioResponse_QuestionFormResponse
    extends JalvivioResponse<QuestionFormResponse>
{


}
