/*
 * Formats the message with String.format using the given parameters, then throws
 * IllegalArgumentException.
 */
package com.zaltanex.gamesdk.common.exception;

public class GameSdkException {

    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg,params));
    }
}
