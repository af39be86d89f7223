package com.zaltanex.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own flags, such as "isNew" and "isRated".
 */
public class PreferencesManagerUtils {
    private static final String FILE_NAME = "zaltanex_sdk_preferences";

    private final SharedPreferences mPreferences;

    private PreferencesManagerUtils(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light view over the application's preferences; each call reads the current one.
     */
    public static PreferencesManagerUtils getInstance(Context context) {
        return new PreferencesManagerUtils(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
