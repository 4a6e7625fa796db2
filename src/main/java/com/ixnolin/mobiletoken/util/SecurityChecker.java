/*
 * Runs configurable integrity checks on the app. A Builder records which checks to perform and
 * their expected values. run tests them in a fixed order and returns the first mismatch as a
 * SecurityDetection holding a label and the observed value, or null when every configured check
 * passes.
 */
package com.ixnolin.mobiletoken.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lantefen.helpdroid.application.AppSigner;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.model.SecurityDetection;

public class SecurityChecker {

    private Builder mBuilder;

    private SecurityChecker(Builder builder) {
        mBuilder = builder;
    }

    private static boolean checkDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public SecurityDetection run() throws Exception {
        // The debuggable flag is tested first, then the signing certificate, then the package
        // name, and only the first failure is reported. A check whose expected value was never set
        // is skipped.
        if (mBuilder.isDebuggableEnable && checkDebuggable(MyApp.getInstance()
                .getApplicationContext())) {
            return new SecurityDetection("Debuggable", null);
        }
        else if (mBuilder.mSha256Certificate != null &&
                !AppSigner.getSign(MyApp.getInstance(), "SHA256").equals(mBuilder.mSha256Certificate)) {
            return new SecurityDetection("Sha256Certificate",
                    AppSigner.getSign(MyApp.getInstance().getApplicationContext(), "SHA256"));
        }
        else if (mBuilder.mPackageName != null &&
                !mBuilder.mContext.getPackageName().equals(mBuilder.mPackageName)) {
            return new SecurityDetection("PackageNameTampered",
                    mBuilder.mContext.getPackageName());
        }
        return null;
    }

    public static class Builder {
        private Context mContext;
        private String mSha256Certificate;
        private String mPackageName;
        private boolean isDebuggableEnable;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * This only stores the expected SHA-256 signature; the comparison happens in run.
         */
        public Builder isSha256CertificateTampered(String sha256Certificate) {
            mSha256Certificate = sha256Certificate;
            return this;
        }

        public Builder isDebuggable() {
            isDebuggableEnable = true;
            return this;
        }

        public Builder isPackageNameTampered(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public SecurityChecker build() {
            return new SecurityChecker(this);
        }
    }

}
