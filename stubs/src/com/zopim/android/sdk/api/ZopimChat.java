// Stand-in for the Zopim chat SDK's ZopimChat (the SDK is not served here): keeps the account key,
// default config and visitor info it is given so they can be read back.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public final class ZopimChat {

    private static String accountKey;
    private static DefaultConfig defaultConfig;
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static synchronized DefaultConfig init(String accountKey) {
        ZopimChat.accountKey = accountKey;
        defaultConfig = new DefaultConfig();
        return defaultConfig;
    }

    public static synchronized String getAccountKey() {
        return accountKey;
    }

    public static synchronized DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public static synchronized void setVisitorInfo(VisitorInfo visitorInfo) {
        ZopimChat.visitorInfo = visitorInfo;
    }

    public static synchronized VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    /** The account-wide chat settings made by init. */
    public static final class DefaultConfig {
        private String[] tags;
        private String visitorPathOne;

        public DefaultConfig tags(String... tags) {
            this.tags = tags;
            return this;
        }

        public DefaultConfig visitorPathOne(String visitorPathOne) {
            this.visitorPathOne = visitorPathOne;
            return this;
        }

        public String[] getTags() {
            return tags;
        }

        public String getVisitorPathOne() {
            return visitorPathOne;
        }
    }

    /** The settings of one chat session. */
    public static final class SessionConfig {
        private String[] tags;

        public SessionConfig tags(String... tags) {
            this.tags = tags;
            return this;
        }

        public String[] getTags() {
            return tags;
        }
    }
}
