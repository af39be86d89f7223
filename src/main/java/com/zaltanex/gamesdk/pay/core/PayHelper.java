/*
 * Wraps the in-app billing service behind setup, purchase, inventory, sku-detail and consume
 * calls. startSetup must bind the service first, because the service calls go through mService,
 * which the connection callbacks set and clear. A purchase is started by launchPurchaseFlow and
 * finished by handleActivityResult, which share the request code and listener stored between them.
 * Inventory, sku-detail and consume work runs the blocking service calls on a new thread and posts
 * the outcome to the main looper through mHandler. A purchase is reported as owned or as a
 * successful buy only after verifyPurchase accepts it against the key given to the constructor.
 */
package com.zaltanex.gamesdk.pay.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zaltanex.gamesdk.pay.callback.SkuDetailListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3): setup, purchase flow, inventory
 * queries, consumption and product details. A purchase counts only when its signature checks out
 * against the app's public key. Async results are delivered on the main thread.
 */
public class PayHelper {
    private static final String TAG = "PayHelper";
    /**
     * Passed with every service call and checked by isBillingSupported during setup.
     */
    private static final int API_VERSION = 3;
    /**
     * Queries, setup and inventory all use this product type; only launchPurchaseFlow takes the
     * type from its caller.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Billing service response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    // The helper's own codes
    public static final int PAYHELPER_REMOTE_EXCEPTION = -1001;
    public static final int PAYHELPER_BAD_RESPONSE = -1002;
    public static final int PAYHELPER_VERIFICATION_FAILED = -1003;
    public static final int PAYHELPER_SEND_INTENT_FAILED = -1004;
    public static final int PAYHELPER_USER_CANCELLED = -1005;
    public static final int PAYHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int PAYHELPER_MISSING_TOKEN = -1007;

    /**
     * Indexed by service response code, so entry 7 describes code 7.
     */
    private static final String[] RESPONSE_DESC = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"};
    /**
     * Indexed by PAYHELPER_REMOTE_EXCEPTION minus the code, so entry 0 is -1001 and entry 6 is
     * -1007; the order must match the constants above.
     */
    private static final String[] PAYHELPER_DESC = {
            "Remote exception during initialization", "Bad response received",
            "Purchase signature verification failed", "Send intent failed", "User cancelled",
            "Unknown purchase response", "Missing token"};

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so every async listener runs on the main thread whichever thread
     * did the work.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    /**
     * Written by the connection callbacks and read from worker threads, hence volatile; null until
     * setup connects and again after a disconnect.
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Stored by launchPurchaseFlow so that handleActivityResult can recognise the result meant for
     * it and reach the right listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(PayResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(PayResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(PayResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, PayResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<PayResult> results);
    }

    public PayHelper(Context context, String base64PublicKey) {
        // Keeps the application context instead of the one passed in; binding and package lookups
        // use it.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service. Without one on the device, the listener hears
     * BILLING_UNAVAILABLE at once, before this returns.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Clearing the service makes isDisconnected report true until a new connection
                // arrives.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The listener hears the outcome of the billing-support check, not just of the
                // binding; a non-zero code from the service is passed through as the result code.
                mService = IInAppBillingService.Stub.asInterface(service);
                PayResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new PayResult(PAYHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                listener.onIabSetupFinished(result);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package means only the Play Store's service can match the bind action.
        serviceIntent.setPackage("com.android.vending");
        // Checking for a matching service first lets the unavailable case be reported at once,
        // instead of waiting on a connection that would never come.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            listener.onIabSetupFinished(new PayResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isDisconnected() {
        return mService == null;
    }

    /**
     * Opens the billing service's purchase screen for a result with requestCode; the host activity
     * hands that result to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // The reply's RESPONSE_CODE gates the flow: on a non-zero code the listener hears it
            // with no purchase, and nothing is stored.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new PayResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once a usable buy intent exists, just before the screen opens.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The outcome arrives later through the activity's onActivityResult, not here.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new PayResult(PAYHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new PayResult(PAYHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false for a request code that is not the purchase flow's; otherwise tells the
     * purchase listener how the purchase ended.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (data == null) {
            listener.onIabPurchaseFinished(new PayResult(PAYHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, so resultCode alone then decides which
        // branch runs.
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Both codes must be OK for a purchase. The data is parsed before the signature check, so
        // a failed check can still name the sku.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new PayResult(PAYHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // The parsed but unverified purchase still goes to the listener, with
            // VERIFICATION_FAILED as the result, so callers must check the code before granting
            // anything.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new PayResult(PAYHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new PayResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new PayResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new PayResult(PAYHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new PayResult(PAYHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The owned purchases whose signatures check out and, when querySkuDetails, the details of
     * those and of moreSkus. Blocks: call it off the main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws PayException {
        Inventory inv = new Inventory();
        try {
            // The null continuation token requests the first page of owned purchases, and only
            // that page is read.
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new PayException(response, "Error refreshing inventory (querying owned items).");
            }
            List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are paired by index. A purchase whose signature fails
            // is dropped, and it is logged only when debug logging is on.
            for (int i = 0; i < dataList.size(); i++) {
                if (verifyPurchase(mSignatureBase64, dataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(dataList.get(i)));
                } else {
                    logDebug("Purchase signature verification failed, purchase not added.");
                }
            }
            if (querySkuDetails) {
                // Owned skus and moreSkus are sent in one request. A sku in both lists is asked
                // for twice but stored once, since Inventory keys by sku.
                List<String> skus = new ArrayList<>(inv.getAllOwnedSkus());
                if (moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                for (SkuDetail detail : querySkuDetails(skus)) {
                    inv.addSkuDetails(detail);
                }
            }
        } catch (RemoteException e) {
            // Both checked exceptions become PayException with the helper's own codes, so callers
            // catch a single type.
            throw new PayException(PAYHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new PayException(PAYHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayResult result = new PayResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // On failure the listener receives the exception's result with a null
                    // inventory.
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (PayException e) {
                    result = e.getResult();
                }
                final PayResult finalResult = result;
                final Inventory finalInv = inv;
                // Posting through mHandler hands the result back on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /**
     * The details the billing service knows for these skus; unknown skus are left out.
     */
    public List<SkuDetail> getSkuDetails(List<String> skus) throws PayException {
        try {
            // Makes a blocking service call, so like queryInventory it belongs off the main
            // thread.
            return querySkuDetails(skus);
        } catch (RemoteException e) {
            throw new PayException(PAYHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.", e);
        } catch (JSONException e) {
            throw new PayException(PAYHELPER_BAD_RESPONSE, "Error parsing sku details.", e);
        }
    }

    /**
     * Fails with the response code as text, ITEM_UNAVAILABLE when none of the skus is known.
     */
    public void getSkuDetails(final List<String> skus, final SkuDetailListener<List<SkuDetail>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<SkuDetail> details = getSkuDetails(skus);
                    // An empty answer becomes an ITEM_UNAVAILABLE failure, so onFailure receives
                    // the text "4" and onSuccess never sees an empty list.
                    if (details.isEmpty()) {
                        throw new PayException(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "No details for " + skus);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(details);
                        }
                    });
                } catch (final PayException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure text is the numeric code, e.g. "-1001" after a remote
                            // exception.
                            listener.onFailure(String.valueOf(e.getResult().getResponse()), e);
                        }
                    });
                }
            }
        }).start();
    }

    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        // Wraps the single purchase in a list and takes index 0 of the results, reusing the
        // multi-purchase path.
        purchases.add(purchase);
        consumeAsync(purchases, new OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<PayResult> results) {
                listener.onConsumeFinished(purchases.get(0), results.get(0));
            }
        });
    }

    /**
     * The listener gets one result per purchase, in the same order.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PayResult> results = new ArrayList<>();
                // Purchases are consumed one after another on this thread. A failure is recorded
                // in that purchase's result and does not stop the rest.
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    private PayResult consume(Purchase purchase) {
        // Without a token there is nothing to send, so the service is not called.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new PayResult(PAYHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            // The service's code is returned as is; only 0 gets the success message.
            return new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new PayResult(PAYHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    private List<SkuDetail> querySkuDetails(List<String> skus) throws RemoteException, JSONException, PayException {
        List<SkuDetail> details = new ArrayList<>();
        Bundle query = new Bundle();
        // Copied into an ArrayList because the bundle's string-list entry requires that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle reply = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        List<String> detailsList = reply.getStringArrayList("DETAILS_LIST");
        // A missing DETAILS_LIST is treated as an error. If the reply still says OK, BAD_RESPONSE
        // (-1002) is used instead, so the exception never carries code 0.
        if (detailsList == null) {
            int response = reply.getInt("RESPONSE_CODE");
            throw new PayException(response != BILLING_RESPONSE_RESULT_OK ? response : PAYHELPER_BAD_RESPONSE,
                    "Error querying sku details.");
        }
        for (String json : detailsList) {
            // Each JSON entry becomes one detail tagged with the product type, so a sku the
            // service does not know yields no entry.
            details.add(new SkuDetail(ITEM_TYPE_INAPP, json));
        }
        return details;
    }

    /**
     * "OK", "Item already owned", ... for the service's codes; the helper's own descriptions for
     * its negative codes; "Unknown" otherwise.
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            // Example: code 4 gives "4:Item unavailable".
            return code + ":" + RESPONSE_DESC[code];
        }
        // Example: for -1003, own = -1001 - (-1003) = 2, giving "-1003:Purchase signature
        // verification failed". Any other negative code, such as -5 (own -996) or -2000 (own 999),
        // falls out of range and ends as "Unknown".
        int own = PAYHELPER_REMOTE_EXCEPTION - code;
        if (own >= 0 && own < PAYHELPER_DESC.length) {
            return code + ":" + PAYHELPER_DESC[own];
        }
        return code + ":Unknown";
    }

    /**
     * The signed data must carry a SHA1withRSA signature by the key whose public half the app
     * holds. An unreadable key or signature fails the check.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // If any of the three inputs is empty, the check fails without reaching the crypto
        // classes.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is a Base64 X.509 encoding. The signature covers the UTF-8 bytes of the data
            // exactly as received, so any change to the string fails the check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature check failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        // These messages appear only after enableDebugLogging(true).
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
