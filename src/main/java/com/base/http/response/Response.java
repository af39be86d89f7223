/*
 * Holds one HTTP response, made only through the nested Builder. The constructor copies each
 * builder field and, when ServicesLog is enabled, logs them. The headers map is kept by reference,
 * not copied, so later changes to that map show through getHeaders(). newResponse copies code,
 * message, method, content type, length and body into a new Response; its headers and server are
 * left null and its verify flag false.
 */
package com.base.http.response;

import android.text.TextUtils;

import com.base.http.ServicesLog;

import java.util.List;
import java.util.Map;

public class Response {

    private static final String TAG = "base_http";

    private final int mCode;
    private final String mMessage;
    private final String mMethod;
    /**
     * Same map object the builder was given; may be null when header() was never called.
     */
    private Map<String, List<String>> mHeaders;
    private final String mContentType;
    private final int mContentLength;
    private final String mBody;
    private String mServer;

    //是否为签名后返回数据
    private boolean isVerifyServer;

    /**
     * Reads the builder's fields directly, so a builder reused for several build() calls hands
     * each Response the same headers map.
     */
    public Response(Builder builder) {
        mCode = builder.mCode;
        mMessage = builder.mMessage;
        mMethod = builder.mMethod;
        mContentType = builder.mContentType;
        mContentLength = builder.mContentLength;
        mBody = builder.mBody;
        mServer = builder.mServer;
        mHeaders = builder.mHeaders;
        isVerifyServer = builder.isVerifyServer;

        //输出响应日志
        if (ServicesLog.isEnable()) {
            logForResponse(builder);
        }
    }

    /**
     * Synchronized and static, so the lock is on Response.class and the lines from responses built
     * on different threads are not interleaved here. Any exception is caught and printed, so a
     * logging failure never aborts building a Response.
     */
    private synchronized static void logForResponse(Builder builder) {
        try {
            ServicesLog.e(TAG, "========response'log===================");
            ServicesLog.d(TAG, "statusCode : " + builder.mCode);
            ServicesLog.d(TAG, "server : " + builder.mServer);
            ServicesLog.d(TAG, "isVerifyServer : " + builder.isVerifyServer);

            // The message is logged only when it is non-empty, but the body is always logged,
            // printing "null" when unset.
            if (!TextUtils.isEmpty(builder.mMessage)) {
                ServicesLog.d(TAG, "message : " + builder.mMessage);
            }

            ServicesLog.d(TAG, "body : " + builder.mBody);

            final Map<String, List<String>> header = builder.mHeaders;
            // Headers are skipped when null or empty.
            if (null != header && header.size() > 0) {
                ServicesLog.d(TAG, "head : " + header.toString());
            }

            ServicesLog.e(TAG, "========response'log=================end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only from the argument's getters, so the receiver's own state plays no part.
     */
    public Response newResponse(Response response) {
        return (new Builder())
                .code(response.getCode())
                .message(response.getMessage())
                .method(response.getMethod())
                .contentType(response.getContentType())
                .contentLength(response.getContentLength())
                .body(response.getBody())
                .build();
    }

    public int getCode() {
        return mCode;
    }

    public String getServer() {
        return mServer;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getContentLength() {
        return mContentLength;
    }

    /**
     * True only for 2xx codes: 200 and 204 pass, 199 and 300 fail, and an unset code of 0 fails.
     */
    public boolean isSuccessful() {
        return mCode >= 200 && mCode < 300;
    }

    public String getBody() {
        return mBody;
    }

    public boolean isVerifyServer() {
        return isVerifyServer;
    }

    /**
     * Every field starts at 0, null or false, and each setter returns the builder so calls can be
     * chained in any order before build().
     */
    public static class Builder {
        private int mCode;
        private String mMessage;
        private String mMethod;
        private Map<String, List<String>> mHeaders;
        private String mContentType;
        private int mContentLength;
        private String mBody;
        private String mServer;
        //是否为签名后请求
        private boolean isVerifyServer;


        public Builder() {
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder method(String method){
            this.mMethod = method;
            return this;
        }

        public Builder header(Map<String, List<String>> header) {
            this.mHeaders = header;
            return this;
        }

        public Builder contentType(String contentType) {
            this.mContentType = contentType;
            return this;
        }

        public Builder contentLength(int contentLength) {
            this.mContentLength = contentLength;
            return this;
        }

        public Builder body(String body) {
            this.mBody = body;
            return this;
        }

        public Builder server(String server) {
            this.mServer = server;
            return this;
        }

        public Builder isVerifyServer(boolean verifyServer) {
            this.isVerifyServer = verifyServer;
            return this;
        }

        public Response build() {
            return new Response(this);
        }

        /**
         * Same 2xx check as Response.isSuccessful(), usable before build(), for example to skip
         * building (and logging) a failed response.
         */
        public boolean isSuccessful() {
            return mCode >= 200 && mCode < 300;
        }
    }
}
