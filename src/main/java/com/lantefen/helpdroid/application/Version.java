package com.lantefen.helpdroid.application;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This class includes helper methods related to the application's version.
 */
public class Version {

    /**
     * Get the version name of the application.
     *
     * @param context the application context.
     * @throws PackageManager.NameNotFoundException if the package is not installed.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
