package com.ixnolin.mobiletoken;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.ixnolin.mobiletoken";
    public static final String BUILD_TYPE = "releaseTosan";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1714010400;
    public static final String VERSION_NAME = "1.4.0";
    // Fields from build type: releaseTosan
    public static final String CERTIFICATE_SHA256 = "31EE23E5138CE23DCA417E75A52EB7A440E7EA5617286B2F4808C5F2FB8A9339";
}
