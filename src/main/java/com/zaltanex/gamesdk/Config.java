/*
 * Build-time constants: SDK version code and name matching BuildConfig, a version id, a minify
 * flag string, and two feature booleans.
 */
package com.zaltanex.gamesdk;

public class Config {
    public static final String SDK_VERSION_CODE = "8";
    public static final String SDK_VERSION_NAME = "1.0.8";
    public static final String SDK_VERSION_ID = "default";
    public static final String MINFY_ENABLED = "false";

    public static final boolean IS_INNER = false;
    public static final boolean IS_PAY_VERIFY = true;

}
