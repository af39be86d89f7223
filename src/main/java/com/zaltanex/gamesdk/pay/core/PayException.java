/*
 * Checked exception that carries a PayResult for callers to read through getResult; every
 * constructor ends in the one taking a PayResult and a cause, building the PayResult from a
 * response code and message when needed.
 */
package com.zaltanex.gamesdk.pay.core;

public class PayException extends Exception {
    PayResult mResult;
    public PayException(PayResult r) {
        this(r, null);
    }
    public PayException(int response, String message) {
        this(new PayResult(response, message));
    }
    /**
     * The exception message is the PayResult's message, which already carries the response
     * description.
     */
    public PayException(PayResult r, Exception cause) {
        // r must not be null, because getMessage is called on it before the result is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public PayException(int response, String message, Exception cause) {
        this(new PayResult(response, message), cause);
    }

    public PayResult getResult() { return mResult; }
}
