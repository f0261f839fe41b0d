package com.jalvivio.rest;

import com.jalvivio.request.ApplicationInstallRequest;
import com.jalvivio.request.ApplicationSettingsRequest;
import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.request.ApplicationUpgradeRequest;
import com.jalvivio.response.ApplicationResponse;
import com.jalvivio.response.ApplicationSettingsResponse;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;

import org.androidannotations.api.rest.RestClientSupport;

/**
 * Application calls for token, install, upgrade and settings. Each call blocks until the server
 * answers and returns the decoded reply inside an JalvivioResponse wrapper.
 */
public interface ApplicationRestClient extends RestClientSupport {

    public JalvivioResponse<ApplicationTokenResponse> token(ApplicationTokenRequest.Entity requestEntity);

    public JalvivioResponse<ApplicationResponse> install(ApplicationInstallRequest.Entity requestEntity);

    public JalvivioResponse<ApplicationResponse> upgrade(ApplicationUpgradeRequest.Entity requestEntity);

    public JalvivioResponse<ApplicationSettingsResponse> settings(ApplicationSettingsRequest.Entity requestEntity);
}
