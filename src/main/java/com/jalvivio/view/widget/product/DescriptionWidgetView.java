/*
 * Shows a product or variant description in a WebView and hides itself when there is none. Both
 * bind methods store their input and run prepareDescription, which prefers the variant's
 * description over the product's and passes it to load. load treats the text as a URL when
 * java.net.URL accepts it and as inline HTML otherwise. onInitUi runs once the views are assigned;
 * it applies translations and sets up the WebView's client and settings.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.UrlHandler;
import com.jalvivio.utils.WebViewSslErrorHandler;

import java.net.MalformedURLException;
import java.net.URL;

public class DescriptionWidgetView extends LinearLayout implements IVariantAwareWidget, IWidgetView {

    private final String TAG = "DescriptionWidgetView";
    WebView descriptionView;

    @Translate(R.string.product_description)
    TextView descriptionLabel;

    private ProductDetail mProduct;
    private Variant mVariant;

    /**
     * Hash of the last string handed to the WebView; it is 0 until the first load.
     */
    int lastHash = 0;

    public DescriptionWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {

        this.mProduct = product;
        prepareDescription();

    }

    void onInitUi() {

        Translations.translateAnnotations(getContext(), this);

        // The mixed-content setting is only available from API level 21, hence the version check.
        if (Build.VERSION.SDK_INT > 20) {
            descriptionView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        descriptionView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (Build.VERSION.SDK_INT > 20) {
                    Log.e(TAG, "onReceivedHttpError:" + request.getUrl() + " " + errorResponse.getStatusCode() + ":" + errorResponse.getReasonPhrase());
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError " + error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // When the check helper returns false, the default WebViewClient handling runs;
                // the error is logged either way.
                if (!WebViewSslErrorHandler.check(handler, error)) {
                    super.onReceivedSslError(view, handler, error);
                }

                Log.e(TAG, "onReceivedSslError " + error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that the app's URL handler accepts are consumed here and not loaded in the
                // WebView; all others fall through to the default handling.
                if (UrlHandler.handle(getContext(), url, false)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });

        descriptionView.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    public void bind(Variant variant) {
        this.mVariant = variant;
        prepareDescription();
    }

    private void prepareDescription() {

        String d = null;

        // mProduct must already be set unless the variant has a description, or the else branch
        // throws NullPointerException.
        if (mVariant != null && mVariant.getDescription() != null) {
            d = mVariant.getDescription();
        } else if (mProduct.getDescription() != null) {
            d = mProduct.getDescription();
        }

        // An empty description hides the widget in the same way as a missing one.
        if (d != null && !d.isEmpty()) {
            load(d);
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }

    }

    /**
     * Takes either a URL or raw HTML. Rebinding the same product, or a variant with the same
     * description, reaches here but leaves the current page as it is.
     */
    private void load(final String url) {

        //load only if hash of url differs from last loaded html
        if (url.hashCode() != lastHash) {

            try {
                // The URL constructor throws for text without a known protocol, e.g. "<p>Soft
                // cotton</p>", which then goes to the catch branch and is rendered as HTML with no
                // base URL.
                descriptionView.loadUrl(new URL(url).toString());
                lastHash = url.hashCode();
            } catch (MalformedURLException e) {
                descriptionView.loadDataWithBaseURL(null, url, "text/html; charset=utf-8", "UTF-8", null);
                lastHash = url.hashCode();
            }

        }

    }
}
