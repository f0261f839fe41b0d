// Stand-in for Crashlytics' core kit (not served here): logs to the Android log instead of reporting.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }

    public void setBool(String key, boolean value) {
        Log.d(TAG, key + "=" + value);
    }

    public void setInt(String key, int value) {
        Log.d(TAG, key + "=" + value);
    }

    public void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
