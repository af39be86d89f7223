/*
 * Starts request builders with the GET verb already set.
 */
package com.base.http;

import com.base.http.request.Request;

public class Http {

    public static Request.Builder get() {
        return new Request.Builder().method(HttpMethod.GET);
    }
}
