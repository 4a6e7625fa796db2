package com.ixnolin.mobiletoken.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's language, Persian, to a context's resources.
 */
public class LocaleManager {
    private static final String LANGUAGE = "fa";

    /**
     * Returns a context whose resources use the app's locale.
     */
    public Context setLocale(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(LANGUAGE));
        return context.createConfigurationContext(configuration);
    }
}
