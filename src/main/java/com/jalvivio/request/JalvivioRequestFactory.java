/*
 * Extends Spring's SimpleClientHttpRequestFactory so that HTTPS connections can use a custom
 * SSLContext and this object as their hostname verifier. prepareConnection applies both only when
 * mSslContext is set. Otherwise connections keep the setup the superclass gives them.
 */
package com.jalvivio.request;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean
public class JalvivioRequestFactory
    extends SimpleClientHttpRequestFactory
    implements HostnameVerifier
{

    private static final String TAG = "JalvivioRequestFactory";

    @RootContext
    Context context;

    private SSLContext mSslContext;

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws java.io.IOException {
        // The superclass setup runs first, so the HTTPS settings below are applied on top of it.
        super.prepareConnection(connection, httpMethod);
        if (mSslContext != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(this);
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslContext.getSocketFactory());
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // When an SSL context is set, the hostname check is handed to the platform's default
        // hostname verifier.
        if (mSslContext != null) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        } else {
            return true;
        }
    }
}
