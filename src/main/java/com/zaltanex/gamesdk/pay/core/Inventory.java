/*
 * Holds the outcome of one billing query as two maps keyed by sku, one for product details and one
 * for owned purchases. The billing helper in this package fills them through the package-private
 * add methods, and callers read them back by sku.
 */
package com.zaltanex.gamesdk.pay.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the billing service found: the owned purchases and the product details.
 */
public class Inventory {
    private final Map<String, SkuDetail> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetail getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(mPurchaseMap.keySet());
    }

    /**
     * Adding a second entry for the same sku replaces the first, so each sku keeps at most one
     * detail and one purchase.
     */
    void addSkuDetails(SkuDetail detail) {
        mSkuMap.put(detail.getSku(), detail);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
