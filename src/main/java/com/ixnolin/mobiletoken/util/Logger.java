/*
 * A lazily created singleton that prints exceptions and reports them to Crashlytics. It also
 * forwards named events with a Bundle to the Firebase Analytics instance held by the application.
 */
package com.ixnolin.mobiletoken.util;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.ixnolin.mobiletoken.MyApp;

public class Logger {
    private static Logger sLogger;

    private Logger() {
    }

    public static Logger getInstance() {
        if (sLogger == null)
            sLogger = new Logger();
        return sLogger;
    }

    public void log(Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
    }

    public void logEvent(String event, Bundle bundle) {
        MyApp.getInstance().getFirebaseAnalytics().logEvent(event,bundle);
    }
}
