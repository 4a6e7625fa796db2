/*
 * Starts SplashActivity with both database files present and checks how it responds here. It logs
 * one Sha256Certificate analytics event naming the device, deletes both files, and finishes
 * without starting another screen.
 */
package com.ixnolin.mobiletoken;

import com.ixnolin.mobiletoken.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void unsignedBuildIsReportedAndLosesItsDatabases() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File sensitive = new File(files, "Sensitive.realm");
        File insensitive = new File(files, "Insensitive.realm");
        // The files must be newly created, so their absence below shows that the splash removed
        // them.
        assertTrue(sensitive.createNewFile() && insensitive.createNewFile());
        // The recorded events are static and outlive each test, so they are cleared before
        // counting.
        ShadowFirebaseAnalytics.sEvents.clear();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(1, ShadowFirebaseAnalytics.sEvents.size());
        String event = ShadowFirebaseAnalytics.sEvents.get(0);
        assertTrue(event, event.startsWith("Sha256Certificate ") && event.contains("Device: "));
        assertFalse(sensitive.exists());
        assertFalse(insensitive.exists());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
