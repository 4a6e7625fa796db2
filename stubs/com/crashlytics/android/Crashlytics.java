// Stand-in written for this project for the crash-report service's Crashlytics entry point.
package com.crashlytics.android;

import android.util.Log;

/**
 * Writes reported exceptions to the log instead of sending them to a crash-report service.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
