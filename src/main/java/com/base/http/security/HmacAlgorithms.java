/*
 * Lists HMAC variants whose toString gives the Java crypto algorithm name, such as HmacSHA256,
 * instead of the constant name.
 */
package com.base.http.security;

public enum HmacAlgorithms {

    HMAC_SHA_256("HmacSHA256");

    private final String mAlgorithm;

    HmacAlgorithms(String algorithm) {
        mAlgorithm = algorithm;
    }

    @Override
    public String toString() {
        return mAlgorithm;
    }
}
