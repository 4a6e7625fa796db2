package com.lantefen.helpdroid.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lantefen.helpdroid.util.Converter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class includes helper methods related to the application's signature.
 */
public class AppSigner {

    /**
     * Get the digest of the application's first signing certificate.
     *
     * @param context   the application context.
     * @param algorithm the digest algorithm, e.g. SHA256.
     * @return the upper-case hex digest, or an empty string when the package has no signature, so
     * it matches no expected digest.
     */
    public static String getSign(Context context, String algorithm)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        return Converter.bytesToHexString(MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray()));
    }
}
