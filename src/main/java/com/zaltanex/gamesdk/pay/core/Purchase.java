/*
 * Parses one purchase JSON in the constructor and keeps four of its fields, read back through
 * plain getters; the service's key "productId" is stored as sku.
 */
package com.zaltanex.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the JSON the billing service signs.
 */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String token;

    /**
     * Malformed JSON throws JSONException, while a key that is missing only gives "" for that
     * field.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
