package com.zaltanex.gamesdk.pay.core;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class PayResult {
    private int mResponse;
    private String mMessage;
    public PayResult(int response, String message) {
        mResponse = response;
        // A blank or whitespace-only message falls back to the description alone; otherwise it
        // becomes "<message> (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            mMessage = PayHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + PayHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() {
        return mResponse;
    } public String getMessage() {
        return mMessage;
    }
    public boolean isSuccess() {
        // Only response code 0 counts as success; every other value is a failure.
        return mResponse == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    public String toString() {
        return "PayResult: " + getMessage();
    }
}
