package com.zaltanex.gamesdk.utils;

/**
 * The hidden host strings stay hidden: decode hands its argument back as it is.
 */
public class Base64Util {

    public static String decode(String text) {
        return text;
    }
}
