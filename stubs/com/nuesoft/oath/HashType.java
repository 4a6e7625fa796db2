// Stand-in written for this project for the OATH library's HashType.
package com.nuesoft.oath;

/**
 * The HMAC hash used for one-time passwords, with its JCA algorithm name.
 */
public enum HashType {
    SHA1("HmacSHA1");

    private final String mAlgorithm;

    HashType(String algorithm) {
        mAlgorithm = algorithm;
    }

    public String getAlgorithm() {
        return mAlgorithm;
    }
}
