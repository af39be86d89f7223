/*
 * Wraps one Request so it runs synchronously on the calling thread. `execute` hands off to the
 * request and returns its response. When the request throws an IOException, `execute` returns null
 * instead and logs the exception class and message, but only if ServicesLog is enabled.
 */
package com.base.http.call;

import com.base.http.ServicesLog;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.IOException;

// 同步调用Call实现类
public class SyncCall implements Call {
    private static final String TAG = "base_http";

    private Request mRequest;

    public SyncCall(Request request) {
        mRequest = request;
    }

    @Override
    public Response execute() {
        // Stays null when the request throws an IOException, so callers must check the result for
        // null.
        Response respond = null;
        try {
            respond = mRequest.execute();
        } catch (IOException e) {
            if (ServicesLog.isEnable()) {
                logForError(e);
            }
            //当网络请求错误的时候,进入IOException.
        }
        return respond;
    }

    /**
     * Does nothing, so using this object as a Runnable sends no request.
     */
    @Override
    public void run() {
    }

    /**
     * Static and synchronized, so the four lines from concurrent failures don't interleave with
     * each other.
     */
    private static synchronized void logForError(Exception ex) {
        try {
            ServicesLog.e(TAG, "========response'error log===================");
            ServicesLog.d(TAG, "exception : " + ex.getClass().getName());
            ServicesLog.d(TAG, "message : " + ex.getMessage());
            ServicesLog.e(TAG, "========response'error log=================end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
