package com.ixnolin.mobiletoken;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the analytics service under Robolectric (see robolectric.properties): it records
 * each event the app logs, as "name Bundle[...]".
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    public static final List<String> sEvents = new ArrayList<>();

    @Implementation
    protected final void logEvent(String name, Bundle params) {
        sEvents.add(name + " " + params);
    }
}
