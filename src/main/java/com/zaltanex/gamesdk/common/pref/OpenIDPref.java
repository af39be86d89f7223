/*
 * Keeps one open ID string under a fixed key, using the Pref helpers to save, read and remove it.
 */
package com.zaltanex.gamesdk.common.pref;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class OpenIDPref extends Pref{

    private static String OPENID_KEY = "OPENID_KEY";

    public static String saveOpenId(@NonNull String openId) {
        put(OPENID_KEY, openId);
        return openId;
    }

    public static String getOpenId() {
        String openId = get(OPENID_KEY);
        // A null or empty lookup result becomes an empty string, so this method never returns
        // null.
        if (!TextUtils.isEmpty(openId))return openId;
        return "";
    }

    public static void removeOpenId() {
        remove(OPENID_KEY);
    }
}
