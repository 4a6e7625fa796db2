/*
 * Pairs a cause string with a data string; both are set only in the constructor and exposed
 * through getters.
 */
package com.ixnolin.mobiletoken.data.model;

public class SecurityDetection {
    private String mCause;
    private String mData;

    public SecurityDetection(String cause, String data) {
        this.mCause = cause;
        this.mData = data;
    }

    public String getCause() {
        return mCause;
    }

    public String getData() {
        return mData;
    }
}
