/*
 * Runnable that the Dispatcher submits to its executor. It executes the request, delivers the
 * result to the callback, reports timing and outcome, and then releases its slot. The slot is
 * released on HttpClient.getInstance()'s dispatcher, so calls are expected to be enqueued there.
 */
package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.report.Reporter;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class AsyncCall implements Call {
    private static final String TAG = "base_http";

    private Request mRequest;
    private HttpCallback mCallback;

    public AsyncCall(Request request, HttpCallback callback) {
        this.mRequest = request;
        this.mCallback = callback;
    }

    @Override
    public Response execute() {
        Exception exception = null;
        Response respond = null;
        long startTime = System.currentTimeMillis( );
        long endTime = System.currentTimeMillis( );
        boolean needReport = true;
        try {
            respond = mRequest.execute( );
            Map<String, List<String>> headers = respond.getHeaders( );
            // Reporting stays on unless the server sends this header. Its first value goes through
            // Boolean.parseBoolean, so only "true" in any letter case keeps reporting on, while
            // "false" or "no" turn it off.
            List<String> traceString = headers.get("X-Auth-Trace");
            if (traceString != null && traceString.size( ) > 0) {
                needReport = Boolean.parseBoolean(traceString.get(0));
            }
            ServicesLog.d("base_http_report", "X-Auth-Trace = " + needReport);
            endTime = System.currentTimeMillis( );
            // If onComplete throws, the catch below also runs, and onError is then called for the
            // same call.
            mCallback.onComplete(respond);
            return respond;
        } catch (Exception e) {
            if (ServicesLog.isEnable( )) {
                logForError(e);
            }
            // On a timeout or a failed name lookup, the cached DNS entry for the request's "host"
            // header is dropped, so the next lookup queries the resolver again.
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                //清除dns缓存
                Map<String, String> headers = mRequest.getHeaders( );
                DNSUtils.clearCache(headers.get("host"));
            }
            exception = e;
            endTime = System.currentTimeMillis( );
            mCallback.onError(e);
            // respond is still null here when the request itself threw.
            return respond;
        } finally {
            // The report is sent after the callback has run; finishAsyncCall then lets the
            // dispatcher start a waiting call.
            if (needReport) {
                Reporter.getInstance( ).report(mRequest, respond, endTime - startTime, exception);
            }
            HttpClient.getInstance( ).getDispatcher( ).finishAsyncCall(this);
        }
    }

    @Override
    public void run() {
        execute( );
    }

    /**
     * 输出日志
     *
     * @param e 异常
     */
    private static synchronized void logForError(Exception e) {
        try {
            ServicesLog.e(TAG, "========response'error log===================");
            ServicesLog.d(TAG, "exception : " + e.getClass( ).getName( ));
            ServicesLog.d(TAG, "message : " + e.getMessage( ));
            ServicesLog.e(TAG, "========response'error log=================end");
        } catch (Exception e2) {
            e2.printStackTrace( );
        }
    }
}
