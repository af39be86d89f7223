/*
 * Produces a request signature: the method, query URI, query string and payload are joined with
 * newlines, run through HMAC-SHA256 keyed with the secret, and encoded as URL-safe Base64 without
 * padding. Each input and the result are written to ServicesLog.
 */
package com.base.http.security;

import com.base.http.ServicesLog;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * DES: 签名
 */
public class Signature {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final char DELIMITER = '\n';

    /**
     * The HMAC is over the joined string, so any change in any part, even one character, gives a
     * different signature.
     */
    private static String sign(String secret, String out) {
        byte[] digested = new HmacUtils(HmacAlgorithms.HMAC_SHA_256.toString(), secret).hmac(out);
        String signature = Base64.encodeBase64URLSafeString(digested);
        ServicesLog.d("signature:" + signature);
        return signature;
    }

    /**
     * Generate sign string.
     */

    public static String sign(String method, String queryUri, String secret, String queryString,
                       String payload) {

        ServicesLog.d("method : " + method);
        ServicesLog.d("queryUri : " + queryUri);
        ServicesLog.d("queryString : " + queryString);
        ServicesLog.d("payload : " + payload);

        StringBuilder valueToDigest = new StringBuilder();

        // For method "GET", uri "/a", query "x=1" and empty payload the digested text is
        // "GET\n/a\nx=1\n"; a null part is appended as the text "null".
        valueToDigest.append(method)
                .append(DELIMITER)
                .append(queryUri)
                .append(DELIMITER)
                .append(queryString)
                .append(DELIMITER)
                .append(payload);
        return sign(secret, valueToDigest.toString());
    }
}
