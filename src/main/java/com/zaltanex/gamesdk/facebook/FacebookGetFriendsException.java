/*
 * Checked exception for a failed Facebook friends fetch; its constructors mirror Exception's, plus
 * one that formats its message.
 */
package com.zaltanex.gamesdk.facebook;

/**
 * 获取facebook好友异常
 */

public class FacebookGetFriendsException extends Exception {

    public FacebookGetFriendsException() {
        super();
    }

    public FacebookGetFriendsException(String message) {
        super(message);
    }

    public FacebookGetFriendsException(String message, Throwable cause) {
        super(message, cause);
    }

    public FacebookGetFriendsException(Throwable cause) {
        super(cause);
    }

    /**
     * Builds the message with String.format, so ("code %d", 5) gives "code 5"; a call with only a
     * String, or a String and a Throwable, uses the non-varargs constructors instead.
     */
    public FacebookGetFriendsException(String format, Object... args) {
        super(String.format(format, args));
    }
}
