/*
 * Shows the page at a URL passed as an extra in a WebView with JavaScript enabled, logging HTTP,
 * resource and SSL errors and the page's console output. A navigation to any URL starting with the
 * api_domain string leaves the web view: that URL opens in DeepLinkActivity_ and this screen
 * finishes. Any other URL is loaded in the same web view.
 */
package com.jalvivio.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebviewPaymentGateActivity
        extends JalvivioActivity {

    /**
     * Must come from the starting intent, because initViews passes it as-is to loadUrl.
     */
    @Extra
    String url;

    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    void initViews() {

        // The mixed-content setting exists only from API 21, hence the SDK_INT > 20 check.
        // Compatibility mode lets a secure page load some insecure content under the WebView's own
        // rules.
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > 20) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Only on API 21 or later are the request URL, status code and reason phrase read
                // and logged.
                if (Build.VERSION.SDK_INT > 20) {
                    Log.e("WebviewPaymentGateAct", "onReceivedHttpError:" + request.getUrl() + " " + errorResponse.getStatusCode() + ":" + errorResponse.getReasonPhrase());
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Each error goes to logcat and to the Crashlytics log, so it travels with any
                // later crash report.
                Log.e("WebviewPaymentGateAct", "onReceivedError " + error);

                Crashlytics.getInstance().core.log(Log.ERROR, "WebviewPaymentGateAct", error.toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, so a page with an SSL error is not shown;
                // this override only records the error.
                super.onReceivedSslError(view, handler, error);

                Log.e("WebviewPaymentGateAct", "onReceivedSslError " + error);

                Crashlytics.getInstance().core.log(Log.ERROR, "WebviewPaymentGateAct", error.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs on the app's own domain are handed over to the deep link handler
                if (url.startsWith(getString(R.string.api_domain))) {
                    // The URL is sent as intent data to an explicitly named DeepLinkActivity_.
                    // finish then removes this page, so back does not return to it.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), WebviewPaymentGateActivity.this, DeepLinkActivity_.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Loading here and returning true keeps each other navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Logs each console message at debug level with its line and source. Returning
                // true marks it as handled.
                Log.d("WebviewPaymentGateAct", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }
        });

        webView.loadUrl(url);

    }

    @Override
    public Trackers.Screen getScreen() {
        // This screen reports the UNDEFINED screen type to analytics.
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);
    }
}
