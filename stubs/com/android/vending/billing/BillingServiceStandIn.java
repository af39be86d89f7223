// Stand-in for Google Play's in-app billing v3 service (Play is not on this machine). It answers
// unpaid: nothing is owned, and its purchase screen ends cancelled. The host's part gives it the
// catalogue of product details; only a test's own call may set how the purchase screen answers.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> catalogue = new ConcurrentHashMap<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** The host's part: a product's details, as the service's JSON with at least "productId". */
    public void addProduct(String detailsJson) throws JSONException {
        catalogue.put(new JSONObject(detailsJson).getString("productId"), detailsJson);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        Bundle reply = response(OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /** The purchase screen: PurchaseActivity, for a product of the catalogue. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent(context, PurchaseActivity.class).putExtra("sku", sku);
        Bundle reply = response(OK);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Nothing is owned.
        Bundle reply = response(OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /**
     * Play's purchase screen: nobody pays here, so it answers RESULT_CANCELED with the response
     * USER_CANCELED, unless a test's own call set the next answer.
     */
    public static class PurchaseActivity extends Activity {
        private static int sResultCode = RESULT_CANCELED;
        private static Intent sResultData = cancelled();

        private static Intent cancelled() {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }

        public static synchronized void setNextResult(int resultCode, Intent data) {
            sResultCode = resultCode;
            sResultData = data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            synchronized (PurchaseActivity.class) {
                setResult(sResultCode, sResultData);
                sResultCode = RESULT_CANCELED;
                sResultData = cancelled();
            }
            finish();
        }
    }
}
