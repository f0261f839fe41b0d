// Stand-in for the Zopim chat SDK's floating chat widget (the SDK is not served here): there is no
// widget; disabling it is only recorded.
package com.zopim.android.sdk.widget;

public final class ChatWidgetService {

    private static boolean disabled;

    private ChatWidgetService() {
    }

    public static void disable() {
        disabled = true;
    }

    public static boolean isDisabled() {
        return disabled;
    }
}
