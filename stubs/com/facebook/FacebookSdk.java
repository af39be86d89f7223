// Stand-in for the Facebook SDK (a sign-in and share service, not available here): FacebookSdk.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean sInitialized;
    private static volatile String sApplicationId;

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static void sdkInitialize(Context applicationContext) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
