/*
 * Holds one Request and sends it asynchronously through the shared HttpClient, with results going
 * to the given callback.
 */
package com.base.http.request;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;

public class RequestCall {

    private Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(HttpCallback callback) {
        // Each execute call wraps the same stored request in a new AsyncCall.
        AsyncCall asyncCall = new AsyncCall(mRequest, callback);
        HttpClient.getInstance().sendAsyncCall(asyncCall);
    }
}
