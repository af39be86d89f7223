package com.base.http;

import com.base.http.response.Response;

/**
 * Outcome of an async call: the response, whatever its status code, or the exception that stopped it.
 */
public interface HttpCallback {
    void onComplete(Response response);

    void onError(Exception e);
}
