/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.zaltanex.gamesdk.common.exception;

public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
