/*
 * Enum that maps each constant to a JCA algorithm name returned by toString; for example,
 * HMAC_SHA_256 yields "HmacSHA256".
 */
package com.zaltanex.gamesdk.common.security;

public enum HmacAlgorithms {

    HMAC_SHA_256("HmacSHA256");

    private final String algorithm;

    HmacAlgorithms(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return algorithm;
    }
}
