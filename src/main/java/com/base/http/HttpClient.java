/*
 * Process-wide entry point: a lazily created singleton that owns one Dispatcher. It runs
 * synchronous calls on the caller's thread and hands asynchronous ones to the dispatcher. init
 * must store an application context before reporting can be enabled.
 */
package com.base.http;

import android.content.Context;

import com.base.http.call.AsyncCall;
import com.base.http.call.SyncCall;
import com.base.http.report.Reporter;
import com.base.http.response.Response;

public class HttpClient {
    private static volatile HttpClient sInstance = null;
    private Dispatcher mDispatcher = new Dispatcher( );
    private static Context sApplicationContext = null;

    private HttpClient() {
    }

    /**
     * A null context switches reporting off instead of failing. Otherwise the application context,
     * not the one passed in, is stored and reporting is turned on.
     */
    public static void init(Context context) {
        if (context == null) {
            enableReport(false);
            return;
        }
        sApplicationContext = context.getApplicationContext( );
        enableReport(true);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) sInstance = new HttpClient( );
            }
        }
        return sInstance;
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * The call runs on the caller's thread, and the finally block unregisters it even when execute
     * throws.
     */
    public Response sendSyncCall(SyncCall syncCall) {
        try {
            mDispatcher.startSyncCall(syncCall);
            return syncCall.execute( );
        } finally {
            mDispatcher.finishSyncCall(syncCall);
        }
    }

    public void sendAsyncCall(AsyncCall asyncCall) {
        mDispatcher.enqueue(asyncCall);
    }

    /**
     * 启用日志上报服务
     *
     * @param isReportEnable
     */
    public static void enableReport(boolean isReportEnable) {
        // Enabling is refused until init has stored a context, while disabling is always allowed.
        if (isReportEnable && sApplicationContext == null)
            throw new RuntimeException("开启Http日志上报服务之前未进行初始化");
        Reporter.enableReport(isReportEnable);
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
