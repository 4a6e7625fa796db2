package com.lantefen.helpdroid.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * This class includes helper methods related to the application.
 */
public class ApplicationUtil {

    /**
     * Restart the application.
     *
     * @param context the application context.
     * @throws NullPointerException if the application could not be restarted.
     */
    public static void restartApplication(Context context) throws Exception {

        // The launch intent is null when the package declares no launcher activity; that case is
        // reported as a NullPointerException.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        if (launchIntent != null) {
            // CLEAR_TOP clears any activities above an existing instance of the launch activity,
            // so the restart does not stack a second copy on top.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Check if the application is in debug mode or not.
     *
     * @param context the application context.
     */
    public static boolean isDebuggable(Context context) {
        // The flag is taken from the installed manifest, not from the build type of this library.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
