package com.jalvivio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvivio.activity.DeepLinkActivity_;
import com.jalvivio.aqt.R;

/**
 * Decides where a link clicked in one of the app's WebViews opens.
 */
public class UrlHandler {

    /**
     * A link in the app's own scheme (api_domain followed by "://") goes to the deep-link screen.
     * The first load of a page stays in the WebView. Any other link opens outside the app.
     *
     * @return true when the link was taken here, false when the WebView should load it itself.
     */
    public static boolean handle(Context context, String url, boolean firstLoad) {
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);

        if (url.startsWith(context.getString(R.string.api_domain) + "://")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri, context, DeepLinkActivity_.class));
            return true;
        }

        if (firstLoad) {
            return false;
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            // Nothing outside can open it, so the WebView tries.
            return false;
        }
    }
}
