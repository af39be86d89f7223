package com.zaltanex.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The cached orders that are not complete yet, in a preferences file that holds nothing else, as
 * PayService.getIncompleteOrders reads every entry as an order.
 */
public class IncompleteOrderUtils {
    private static final String FILE_NAME = "zaltanex_incomplete_orders";

    private final SharedPreferences mPreferences;

    private IncompleteOrderUtils(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light view over the application's preferences; each call reads the current one.
     */
    public static IncompleteOrderUtils getInstance(Context context) {
        return new IncompleteOrderUtils(context.getApplicationContext());
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }
}
