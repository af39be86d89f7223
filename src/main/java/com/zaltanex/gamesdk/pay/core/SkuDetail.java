package com.zaltanex.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it. Serialised by Gson for the AIR side: the field
 * names are the JSON keys.
 */
public class SkuDetail {
    private String itemType;
    private String sku;
    private String type;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;

    /**
     * json is the service's description, e.g. {"productId":"gem_10","type":"inapp","price":"$0.99",
     * "price_amount_micros":990000,"price_currency_code":"USD","title":"10 gems","description":"..."}.
     */
    public SkuDetail(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
