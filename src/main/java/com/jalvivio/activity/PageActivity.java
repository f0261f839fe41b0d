/*
 * Shows a web page from url in a WebView, with a progress bar until load ends and an EmptyView for
 * errors or a missing network. prepareView sets up the action bar, WebView settings, a chrome
 * client and a web client, then loads the page. Links the page opens go through UrlHandler. Screen
 * tracking happens once in track() when a title was given, or else in onReceivedTitle with the
 * page's own title.
 */
package com.jalvivio.activity;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.utils.UrlHandler;
import com.jalvivio.utils.WebViewSslErrorHandler;
import com.jalvivio.view.EmptyView;
import com.crashlytics.android.Crashlytics;

public class PageActivity
        extends JalvivioActivity {

    /**
     * These view and string fields are set by PageActivity_ from the layout and the intent extras;
     * prepareView needs them all non-null, apart from title.
     */
    WebView webView;

    EmptyView emptyView;

    ProgressBar progressBar;

    String url;

    String title;


    @Override
    public void prepareView() {

        super.prepareView();

        setupActionBar();

        // With no network the WebView is never set up or loaded; only the error text is shown.
        if (checkNetwork()) {

            webView.getSettings().setJavaScriptEnabled(true);
            // setMixedContentMode exists only from API 21, hence the check for SDK_INT above 20.
            if (Build.VERSION.SDK_INT > 20) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {

                    // Use the page title unless it is only a URL
                    if (getSupportActionBar() != null && title != null && !title.startsWith("http"))
                        getSupportActionBar().setTitle(title);

                    // The screen is tracked here only when no title extra was given; getScreen
                    // then supplies the subname.
                    if (PageActivity.this.title == null)
                        trackers.view(getScreen());
                }

            });

            webView.setWebViewClient(new WebViewClient() {

                // Shared by both shouldOverrideUrlLoading overloads; starting at -1 makes the
                // first intercepted load count 0.
                int loadingCount = -1;

                public void onPageFinished(WebView view, String url) {

                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    progressBar.setVisibility(View.GONE);
                    emptyView.setText(description);
                    emptyView.setVisibility(View.VISIBLE);
                    Crashlytics.getInstance().core.log(Log.WARN, "PageActivity", "[" + String.valueOf(errorCode) + "] " + failingUrl + ": " + description);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Example: first call moves -1 to 0 and passes true to UrlHandler.handle; the
                    // second gives 1 and passes false.
                    loadingCount++;

                    // Skip SDK N+. This functionality handle 'shouldOverrideUrlLoading' with Request
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        if (!UrlHandler.handle(PageActivity.this, url, (loadingCount == 0)))
                            return super.shouldOverrideUrlLoading(view, url);

                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    loadingCount++;

                    // Only SDK N+. Older versions are handled by 'shouldOverrideUrlLoading' with String
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N and later the handler's answer is returned as is: true stops the
                        // WebView loading the URL, false lets it load.
                        if (UrlHandler.handle(PageActivity.this, request.getUrl().toString(), (loadingCount == 0)))
                            return true;
                        else
                            return false;
                    }

                    // Reached only below N, where the String overload does the handling.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                    // When WebViewSslErrorHandler.check returns false, the default WebViewClient
                    // behaviour runs, which cancels the load.
                    if (!WebViewSslErrorHandler.check(handler, error))
                        super.onReceivedSslError(view, handler, error);

                    // Logged every time, whether or not the check above dealt with the error.
                    Crashlytics.getInstance().core.logException(new IllegalStateException("SSL certificate error-" + error.getCertificate()));
                }

            });

            webView.loadUrl(url);

            // Show progress until the page has finished loading
            progressBar.setVisibility(View.VISIBLE);

        } else {

            // Same hidden progress and visible EmptyView state that onReceivedError sets, with a
            // translated message instead.
            progressBar.setVisibility(View.GONE);
            emptyView.setText(getApiText(R.string.general_error_api));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void track() {

        // Track here only when a title was passed in
        if (title != null)
            super.track();
    }

    @Override
    public Trackers.Screen getScreen() {

        // With no title extra the subname is the WebView's current page title, so this gives a
        // useful value only once a page title has arrived.
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PAGE)
                .addParams(new TrackParams.ScreenSubname((title == null) ? webView.getTitle() : title))
                .addParams(new TrackParams.CampaignUrl(url));
    }

    /**
     * The title extra wins; otherwise the app name shows until onReceivedTitle may replace it.
     */
    private void setupActionBar() {

        if (getSupportActionBar() != null) {

            if (title != null)
                getSupportActionBar().setTitle(title);
            else
                getSupportActionBar().setTitle(getApiText(R.string.application_name));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
