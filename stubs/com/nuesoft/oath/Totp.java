// Stand-in written for this project for the OATH library's Totp (RFC 6238 time-based OTP).
package com.nuesoft.oath;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFC 6238 time-based one-time password of the current time, with RFC 4226 truncation.
 */
public class Totp {
    private final Mac mMac;
    private final int mStepSeconds;
    private final int mDigits;

    public Totp(byte[] key, int stepSeconds, int digits, HashType hashType) throws GeneralSecurityException {
        mMac = Mac.getInstance(hashType.getAlgorithm());
        mMac.init(new SecretKeySpec(key, hashType.getAlgorithm()));
        mStepSeconds = stepSeconds;
        mDigits = digits;
    }

    public String generateTotp() {
        long counter = System.currentTimeMillis() / 1000 / mStepSeconds;
        byte[] message = new byte[8];
        for (int i = 7; i >= 0; i--) {
            message[i] = (byte) counter;
            counter >>>= 8;
        }
        byte[] hash = mMac.doFinal(message);
        int offset = hash[hash.length - 1] & 0x0f;
        long binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        long modulus = 1;
        for (int i = 0; i < mDigits; i++) {
            modulus *= 10;
        }
        StringBuilder otp = new StringBuilder(Long.toString(binary % modulus));
        while (otp.length() < mDigits) {
            otp.insert(0, '0');
        }
        return otp.toString();
    }
}
