/*
 * Holds the outcome of one HTTP exchange for reporting: method, URI, status code, exception text,
 * response time, body and its size, and the resolved IP. Equality looks only at URI plus status
 * code. Two results with the same URI and code are equal and hash alike, however their other
 * fields differ.
 */
package com.base.http.report;

public class HttpResult {
    private int mStatus;
    private String mRequestMethod;
    private String mRequestUri;
    private int mResponseStatusCode;
    private String mRequestException;
    private int mResponseTime;
    private int mResponseBodySize;
    private String mResponseBody;
    private String mResolveIp;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        mRequestMethod = requestMethod;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public void setRequestUri(String requestUri) {
        mRequestUri = requestUri;
    }

    public int getResponseStatusCode() {
        return mResponseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        mResponseStatusCode = responseStatusCode;
    }

    public String getRequestException() {
        return mRequestException;
    }

    public void setRequestException(String requestException) {
        mRequestException = requestException;
    }

    public int getResponseTime() {
        return mResponseTime;
    }

    public void setResponseTime(int responseTime) {
        mResponseTime = responseTime;
    }

    public int getResponseBodySize() {
        return mResponseBodySize;
    }

    public void setResponseBodySize(int responseBodySize) {
        mResponseBodySize = responseBodySize;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    public void setResponseBody(String responseBody) {
        mResponseBody = responseBody;
    }

    public String getResolveIp() {
        return mResolveIp;
    }

    public void setResolveIp(String resolveIp) {
        mResolveIp = resolveIp;
    }

    @Override
    public String toString() {
        // The + "" turns null string fields into the text "null". Only the body's size is printed,
        // never the body itself.
        return String.format("status=%d,method=%s,statusCode=%d,responseTime=%d,responseBodySize=%d,exception=%s,uri=%s,resolveIp=%s", mStatus, mRequestMethod + "", mResponseStatusCode, mResponseTime, mResponseBodySize, mRequestException + "", mRequestUri + "", mResolveIp + "");
    }

    @Override
    public int hashCode() {
        // Hashes the same joined string that equals compares, which keeps the two consistent. A
        // null URI becomes the text "null", so results with a null URI and the same code match
        // each other.
        return (mRequestUri + " " + mResponseStatusCode).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // For example, URI "/a" with code 200 gives the key "/a 200". It equals any other result
        // with that URI and that code, and never equals an object of another class.
        return obj instanceof HttpResult && (mRequestUri + " " + mResponseStatusCode)
                .equals(((HttpResult) obj).mRequestUri + " " + ((HttpResult) obj).mResponseStatusCode);
    }
}
