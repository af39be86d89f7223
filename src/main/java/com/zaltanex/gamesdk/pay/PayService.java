/*
 * Runs one in-app purchase end to end through static state: setup of a PayHelper, a server
 * preorder, the purchase flow, server verification of the purchase token, then consumption. A JSON
 * copy of each order is cached under INCOMPLETE_INFO plus its sku from preorder until consumption
 * or a definite failure, so the next pay for that sku resumes it through completeOrder instead of
 * placing a new order. Network and verification work runs on ExecutorHelper, while dialogs and
 * most listener callbacks are posted to the main looper. paySetup must have finished successfully
 * before pay or payResultHandler do anything. Each new call replaces the stored listener and
 * activity.
 */
package com.zaltanex.gamesdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.http.ServicesLog;
import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.R;
import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.http.ExecutorHelper;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.operation.openid.OpenId;
import com.zaltanex.gamesdk.pay.callback.IPayListener;
import com.zaltanex.gamesdk.pay.callback.SkuDetailListener;
import com.zaltanex.gamesdk.pay.core.Inventory;
import com.zaltanex.gamesdk.pay.core.PayException;
import com.zaltanex.gamesdk.pay.core.PayHelper;
import com.zaltanex.gamesdk.pay.core.PayResult;
import com.zaltanex.gamesdk.pay.core.Purchase;
import com.zaltanex.gamesdk.pay.core.SkuDetail;
import com.zaltanex.gamesdk.pay.verify.Verify;
import com.zaltanex.gamesdk.statistics.Protocol104T574;
import com.zaltanex.gamesdk.statistics.Protocol59;
import com.zaltanex.gamesdk.utils.IncompleteOrderUtils;
import com.zaltanex.gamesdk.utils.ResourcesHelper;
import com.zaltanex.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService {

    public static final String TAG = "PayService";
    /**
     * Created only by paySetup. pay and payResultHandler test sSetup first, and the ||
     * short-circuits, so they never touch a null helper before setup.
     */
    private static PayHelper sHelper;
    /**
     * Becomes true only when the setup callback reports success. After a failed setup it stays
     * false, so a later paySetup call passes the early return and builds a fresh helper.
     */
    private static boolean sSetup = false;
    private static boolean sAsync = false;
    /**
     * Overwritten on every paySetup call, even when setup is already done. The cache and
     * statistics always use the most recent context.
     */
    private static Context sContext;
    /**
     * Replaced by each pay or completeOrder call. Callbacks of an earlier flow that fire later
     * report to whichever listener is stored at that moment.
     */
    private static IPayListener sListener;
    /**
     * Owner for the loading and retry dialogs. It is cleared after a successful consumption, and
     * after that showRetryDialog shows nothing.
     */
    private static Activity sActivity;
    private static AlertDialog sRetryDialog;
    /**
     * Shared by every step of a flow. Some paths set it to null after dismissing it, and others
     * only dismiss it so that showLoadingDialog can reuse it.
     */
    private static PayLoadingDialog sLoadingDialog;
    /**
     * Brackets the purchase flow, from launch to its finished callback. For example, start 1000
     * and end 3300 upload "2300" milliseconds as interface_time.
     */
    private static long sStartTime, sEndTime;

    /**
     * Prefix of cache keys. For example, sku "coins_50" is stored under
     * "incomplete_info_coins_50", so each sku has at most one pending order.
     */
    public static final String INCOMPLETE_INFO = "incomplete_info_";
    public static final String INCOMPLETE = "incomplete";
    /**
     * 5000 means the helper is not ready. 5001 means verification failed or the user declined a
     * retry. 5002 means the preorder got no response. 5003 means the preorder body did not parse.
     * 5004 means the server rejected the preorder, and the server's own message is passed along
     * with it.
     */
    private static final int INITIAL_ERROR_CODE = 5000;
    private static final String INITIAL_ERROR_MSG = "Can not connect to Google play";
    private static final int VERIFY_FAIL_CODE = 5001;
    private static final String VERIFY_FAIL_MSG = "Pay order verify fail";
    private static final int SERVER_BUSY_CODE = 5002;
    private static final String SERVER_BUSY_MSG = "Server is busy";
    private static final int JSON_EXCEPTION = 5003;
    private static final int VERIFY_INVALID_PARAM_CODE = 5004;
    /**
     * Posts work to the main thread. Some failure paths in purchase and consumeAsync call the
     * listener directly from the helper callback instead.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final boolean IS_COMPLETE_VERIFY_TEST = false;

    /**
     * Stores the context first and then returns if setup already succeeded. Otherwise it builds
     * the helper with the key and starts setup asynchronously. The result sets sSetup and is
     * forwarded to the listener from setOnIabSetupFinishedListener, but only if that listener was
     * registered before the callback fires.
     */
    public static void paySetup(final Context context, String base64PublicKey) {
        sContext = context;
        if (sSetup) {
            return;
        }
        sHelper = new PayHelper(context, base64PublicKey);
        sHelper.enableDebugLogging(true);
        sHelper.startSetup(new PayHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(PayResult result) {
                sSetup = result.isSuccess();
                if (sSetupFinishedListener != null) {
                    sSetupFinishedListener.onIabSetupFinished(result);
                }
            }
        });
    }

    /**
     * When setup is not ready, it uploads a gp_pay_state failure and reports 5000 without touching
     * the cache. A cached JSON for the sku sends the order to completeOrder. No cache entry means
     * a fresh preorder.
     */
    public static void pay(final Activity activity, int requestCode, final OrderInfo orderInfo, final IPayListener listener) {
        if (!sSetup || sHelper.isDisconnected()) {
            Protocol104T574.upload(sContext,Protocol104T574.Type.gp_pay_state,"0",INITIAL_ERROR_MSG);
            if (listener != null) {
                listener.onPayFailure(orderInfo, new PayResult(INITIAL_ERROR_CODE, INITIAL_ERROR_MSG));
            }
            return;
        }
        // Stored before branching because the asynchronous callbacks of preOrder and completeOrder
        // read these statics, not the parameters.
        sActivity = activity;
        sListener = listener;
        // A cached order for this sku is resumed instead of placing a new one
        String orderInfoJson = IncompleteOrderUtils
                .getInstance(sContext).getString(INCOMPLETE_INFO+orderInfo.getSku(), "");
        if(TextUtils.isEmpty(orderInfoJson)){
            preOrder(activity, requestCode, orderInfo);
        }else {
            // Only the customer order id comes from the cache. All other fields keep the values
            // the caller passed in this time.
            OrderInfo orderInfoCache = OrderInfo.jsonToItem(orderInfoJson);
            orderInfo.setCustomerOrderId(orderInfoCache.getCustomerOrderId());
            completeOrder(activity,orderInfo,listener);
        }

    }

    /**
     * Shows a plain loading dialog, then asks the server for an order on the executor. On SUCCESS
     * the verificationId becomes the customer order id, the order is cached, and the purchase is
     * launched. Other error codes map to 5004, an unparsable body maps to 5003, no response maps
     * to 5002, and an unsuccessful response reports the response's own code.
     */
    public static void preOrder(final Activity activity, int requestCode, final OrderInfo orderInfo) {
        // This local handler shadows the static one. Both post to the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false,"");

            }
        });
        ExecutorHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, made on the executor thread.
                Response response = HttpUtil.preOrder(OpenId.getOpenId(),
                        activity.getPackageName(),orderInfo.getSku());

                if(response != null && response.isSuccessful()){
                    String body = response.getBody();
                    try {
                        JSONObject respObject = new JSONObject(body);
                        JSONObject errorResult = respObject.optJSONObject("errorResult");
                        final String errorCode = errorResult.optString("errorCode");
                        final String errorMsg = errorResult.optString("errorMsg");
                        switch (errorCode){
                            case "SUCCESS":
                                JSONObject data = respObject.getJSONObject("data");
                                String verificationId = data.getString("verificationId");
                                orderInfo.setCustomerOrderId(verificationId);
                                // The onOrderSuccess callback and the upload only happen when a
                                // listener is set. Caching and the purchase launch below run
                                // either way.
                                if (sListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sListener.onOrderSuccess(orderInfo);
                                            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                                sLoadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder,"1");
                                }
                                // Cached before the purchase launches. If the process dies
                                // mid-purchase, the next pay for this sku goes through
                                // completeOrder.
                                String orderInfoJson = OrderInfo.itemToJson(orderInfo);
                                IncompleteOrderUtils
                                        .getInstance(sContext).putString(INCOMPLETE_INFO+orderInfo.getSku(),orderInfoJson);
                                // Called from the executor thread, not the main thread.
                                purchase(activity, requestCode, orderInfo);
                                break;
                            // Every errorCode other than SUCCESS, including unknown ones, ends
                            // here with 5004 and the server's errorMsg.
                            case "FAIL":
                            case "INVALID_PARAM":
                            default:
                                sAsync = false;
                                if (sListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sListener.onPayFailure(orderInfo, new PayResult(VERIFY_INVALID_PARAM_CODE, errorMsg));
                                            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                                sLoadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder,"0",VERIFY_INVALID_PARAM_CODE,errorMsg);
                                }
                                break;
                        }


                    } catch (JSONException e) {
                        sAsync = false;
                        if (sListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sListener.onPayFailure(orderInfo, new PayResult(JSON_EXCEPTION, e.getMessage()));
                                    if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                        sLoadingDialog.dismiss();
                                    }
                                }
                            });
                            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder,"0",JSON_EXCEPTION,e.getMessage());
                        }
                    }

                }else{
                    sAsync = false;
                    if (sListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null response means the server was not reached, which reports
                                // 5002. A non-null response that failed reports the server's code
                                // and message.
                                if(response!=null){
                                    sListener.onPayFailure(orderInfo,new PayResult(response.getCode(),response.getMessage()));
                                    Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder,"0",response.getCode(), response.getMessage());
                                }else{
                                    sListener.onPayFailure(orderInfo,new PayResult(SERVER_BUSY_CODE,"can't connect to server"));
                                    Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder,"0", "can't connect to server");
                                }
                                if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                    sLoadingDialog.dismiss();
                                    sLoadingDialog = null;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Launches an "inapp" purchase with the order's extraData as payload. On failure it either
     * resumes the pending order or drops the cache entry and passes the helper's result through
     * unchanged. On success it uploads the elapsed time, shows the loading dialog with text, and
     * hands off to verification.
     */
    private static void purchase(final Activity activity, int requestCode, final OrderInfo orderInfo) {
        sStartTime = System.currentTimeMillis();
        String sku = orderInfo.getSku();
        String payload = orderInfo.getExtraData();
        sHelper.launchPurchaseFlow(activity, sku, "inapp", requestCode, new PayHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(PayResult result, Purchase purchase) {

                PrintLog.d("onIabPurchaseFinished:" + (result.isSuccess()));
                if (result.isFailure()) {
                    sAsync = false;
                    // 7: item already owned, finish the pending order instead
                    if (result.getResponse() == 7) {
                        completeOrder(activity,orderInfo,sListener);
                    }else {
                        // Dropping the entry means the next pay for this sku starts with a new
                        // preorder.
                        IncompleteOrderUtils
                                .getInstance(sContext).remove(INCOMPLETE_INFO+orderInfo.getSku());
                        if (sListener != null) {
                            PrintLog.d(TAG, result.getMessage());
                            sListener.onPayFailure(orderInfo, result);
                        }
                    }
                    return;
                }
                sEndTime = System.currentTimeMillis();
                PrintLog.d("buy consume time:" + (sEndTime - sStartTime));
                Protocol104T574.upload(sContext,Protocol104T574.Type.interface_time,"4",(sEndTime - sStartTime)+"");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog(true,ResourcesHelper.getInstance(sContext)
                                .getString("zaltanex_progress_dialog_message"));

                    }
                });
                // Verification runs on the executor. Consumption only happens after the server
                // accepts the purchase.
                payVerifyAsync(purchase, orderInfo);
            }
        }, payload);
    }

    /**
     * Blocking inventory query with details for one sku. It returns the price only if that sku is
     * owned and has details. Otherwise, including on PayException, it returns "". It is called
     * from the executor inside payVerifyAsync.
     */
    private static String getPurchasePrize(String sku) {
        String prize = "";
        List<String> skus = new ArrayList<String>();
        skus.add(sku);
        try {
            Inventory inventory = sHelper.queryInventory(true, skus);
            if (inventory != null && inventory.hasPurchase(sku) && inventory.getSkuDetails(sku) != null) {
                prize = inventory.getSkuDetails(sku).getPrice();
            }
        } catch (PayException e) {
            e.printStackTrace();
        }
        return prize;
    }

    /**
     * Consumes a purchase that the server has verified. On failure the cache entry stays, so a
     * later pay retries through completeOrder. On success the main thread dismisses the dialog,
     * clears sActivity, calls onPaySuccess and uploads a Protocol59 record with the store order
     * id.
     */
    private static void consumeAsync(final Purchase purchase, final OrderInfo orderInfo) {
        sHelper.consumeAsync(purchase, new PayHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, PayResult result) {
                sAsync = false;
                if (result.isFailure()) {
                    if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                        sLoadingDialog.dismiss();
                        sLoadingDialog = null;
                    }
                    if (sListener != null) {
                        // Reported directly from the helper callback with code -4, not posted to
                        // the main thread.
                        sListener.onPayFailure(orderInfo, new PayResult(-4, "consume fail"));
                    }
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                            sLoadingDialog.dismiss();
                            sLoadingDialog = null;
                        }
                        sActivity = null;
                        if (sListener != null) {
                            sListener.onPaySuccess(orderInfo);
                            Protocol59.upload(sContext,orderInfo.getSku(),
                                    "j005",
                                    "1",
                                    purchase.getOrderId(),
                                    "");
                        }
                    }
                });
                // Runs on the callback thread right after posting, so the entry is already gone
                // when onPaySuccess runs.
                IncompleteOrderUtils
                        .getInstance(sContext).remove(INCOMPLETE_INFO+orderInfo.getSku());
            }
        });
    }

    /**
     * Sets the purchase token on the order. Then, on the executor, it gathers the price, open id
     * and store order id and sends them to Verify.payVerify. Acceptance re-caches the order and
     * consumes the purchase. Rejection shows the retry dialog. An exception uploads a gp_pay_check
     * failure, offers a retry only for "timeout", and otherwise reports 5001.
     */
    private static void payVerifyAsync(final Purchase purchase, final OrderInfo orderInfo) {
        String packageName = purchase.getPackageName();
        final String productId = purchase.getSku();
        final String token = purchase.getToken();
        // Set before verification so the JSON re-cached on success includes the token.
        orderInfo.setToken(token);
        ExecutorHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String prize = getPurchasePrize(productId);
                    String openId = OpenId.getOpenId();
                    String verificationId = purchase.getOrderId();
                    // A purchase with no store order id, for example "", is sent as "default
                    // order" so verification still gets a non-empty id.
                    if (TextUtils.isEmpty(verificationId)) {
                        verificationId = "default order";
                    }
                    Verify.payVerify(verificationId, openId, packageName, productId, token, prize, orderInfo, new Verify.IVerifyListener() {
                        @Override
                        public void onSuccess(OrderInfo orderInfo) {
                            // This orderInfo is the one Verify hands back. It shadows the outer
                            // one and is what gets cached and consumed.
                            PrintLog.d("pay verify success"+"orderId = "+orderInfo.getCustomerOrderId());
                            sAsync = false;
                            String orderInfoJson = OrderInfo.itemToJson(orderInfo);
                            IncompleteOrderUtils
                                    .getInstance(sContext).putString(INCOMPLETE_INFO+orderInfo.getSku(), orderInfoJson);
                            consumeAsync(purchase, orderInfo);
                        }

                        @Override
                        public void onFailure(OrderInfo orderInfo,String errorMsg) {
                            sAsync = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PrintLog.d("pay verify fail");
                                    if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                        sLoadingDialog.dismiss();
                                        sLoadingDialog = null;
                                    }
                                    showRetryDialog(purchase,orderInfo);
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    Protocol104T574.upload(sContext, Protocol104T574.Type.gp_pay_check,"0",e.toString());
                    if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                        sLoadingDialog.dismiss();
                        sLoadingDialog = null;
                    }
                    // Only an exception whose message is exactly "timeout" offers a retry, on the
                    // main thread. Any other exception is uploaded as a gp_pay_check failure and
                    // the listener gets 5001.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ("timeout".equals(e.getMessage())) {
                                showRetryDialog(purchase,orderInfo);
                            } else if (sListener != null) {
                                sListener.onPayFailure(orderInfo, new PayResult(VERIFY_FAIL_CODE, VERIFY_FAIL_MSG));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the user re-run verification of the same purchase. Without a live activity it drops any
     * existing retry dialog and returns without calling the listener. The dialog cannot be
     * cancelled or closed by an outside touch, so the user must choose one of the two buttons.
     */
    private static void showRetryDialog(final Purchase purchase, final OrderInfo orderInfo) {
        if (sActivity == null || sActivity.isFinishing()) {
            if (sRetryDialog != null && sRetryDialog.isShowing()) {
                sRetryDialog.dismiss();
                sRetryDialog = null;
            }
            return;
        }

        ResourcesHelper resourcesHelper = ResourcesHelper.getInstance(GameSdkApi.sContext);
        sRetryDialog = new AlertDialog.Builder(sActivity)
                .setTitle(resourcesHelper.getString("zaltanex_dialog_title"))
                .setMessage(resourcesHelper.getString("zaltanex_dialog_message"))
                .setPositiveButton(resourcesHelper.getString("zaltanex_dialog_positive_button_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sRetryDialog.dismiss();
                        // Re-verifies the same purchase and token. No new purchase is launched.
                        payVerifyAsync(purchase,orderInfo);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog(true,ResourcesHelper.getInstance(sContext)
                                        .getString("zaltanex_progress_dialog_message"));
                            }
                        });

                    }
                })
                .setNegativeButton(resourcesHelper.getString("zaltanex_dialog_negative_button_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sListener != null) {
                            // Declining reports 5001, but the cache entry is kept, so the next pay
                            // for this sku resumes through completeOrder.
                            sListener.onPayFailure(orderInfo, new PayResult(VERIFY_FAIL_CODE, VERIFY_FAIL_MSG));
                        }
                        sRetryDialog.dismiss();
                        Protocol104T574.upload(sContext,Protocol104T574.Type.gp_pay_check,"0",VERIFY_FAIL_CODE,VERIFY_FAIL_MSG);
                    }
                })
                .setCancelable(false).create();
        sRetryDialog.setCanceledOnTouchOutside(false);
        sRetryDialog.show();
    }

    /**
     * Reuses the stored dialog unless it is null or its owner activity is null or finishing. In
     * those cases it builds a new one on sActivity. Callers post it to the main thread. isShowText
     * false is paired with "" as the text.
     */
    private static void showLoadingDialog(boolean isShowText,String str) {
        if (sLoadingDialog == null || sLoadingDialog.getOwnerActivity() == null
                || sLoadingDialog.getOwnerActivity().isFinishing()) {
            sLoadingDialog = new PayLoadingDialog(sActivity, R.style.PayLoadingDialog);
        }
        sLoadingDialog.show();
        sLoadingDialog.showText(isShowText);
        sLoadingDialog.setText(str);
    }

    /**
     * Queries the given skus asynchronously and consumes the purchase of every owned sku it finds.
     * It returns silently if the query fails or the helper is null by the time the callback runs.
     */
    private static void query(List<String> skus) {
        sHelper.queryInventoryAsync(true, skus, new PayHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(PayResult result, Inventory inv) {
                if(sHelper == null){
                    return;
                }
                if (result.isFailure()) {
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                for (String sku : inv.getAllOwnedSkus()) {
                    purchases.add(inv.getPurchase(sku));
                }
                consumeMultiAsync(purchases);
            }
        });
    }

    /**
     * Consumes several purchases in one call. The callback pairs purchases and results by index,
     * so both lists are assumed to be the same length.
     */
    private static void consumeMultiAsync(List<Purchase> purchases) {
        sHelper.consumeAsync(purchases, new PayHelper.OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<PayResult> results) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    PayResult result = results.get(i);
                    if (result.isFailure()) {

                    }
                }
            }
        });
    }

    /**
     * Forwards the purchase activity result to the helper and returns its answer. When setup is
     * not ready it uploads a gp_pay_state failure and throws 5000 instead.
     */
    public static boolean payResultHandler(int requestCode, int resultCode, Intent data) throws PayException {
        if (!sSetup || sHelper.isDisconnected()) {
            Protocol104T574.upload(sContext,Protocol104T574.Type.gp_pay_state,"0",INITIAL_ERROR_MSG);
            throw new PayException(INITIAL_ERROR_CODE, INITIAL_ERROR_MSG);
        }
        return sHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Consulted only inside the setup callback in paySetup.
     */
    private static PayHelper.OnIabSetupFinishedListener sSetupFinishedListener;

    public static void setOnIabSetupFinishedListener(PayHelper.OnIabSetupFinishedListener setupFinishedListener) {
        sSetupFinishedListener = setupFinishedListener;
    }

    /**
     * Blocking single-sku lookup. It returns the first detail, or null when the helper is missing,
     * the lookup throws, or the list is empty.
     */
    public static SkuDetail getSkuDetail(String productId) {
        ArrayList<String> list = new ArrayList<>();
        list.add(productId);
        List<SkuDetail> skuDetails = getSkuDetails(list);
        if (skuDetails != null && skuDetails.size() > 0) {
            return skuDetails.get(0);
        }
        return null;
    }

    /**
     * Asynchronous single-sku lookup. A missing helper fails with code "-1". On success only the
     * first element of the result list is passed on.
     */
    public static void getSkuDetail(String productId, final SkuDetailListener<SkuDetail> listener) {
        if (sHelper == null) {
            listener.onFailure("-1", new Exception("helper is null"));
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(productId);
        sHelper.getSkuDetails(list, new SkuDetailListener<List<SkuDetail>>() {
            @Override
            public void onSuccess(List<SkuDetail> skuList) {
                listener.onSuccess(skuList.get(0));
            }

            @Override
            public void onFailure(String code, Exception e) {
                listener.onFailure(code, e);
            }
        });
    }

    public static void getSkuDetails(ArrayList<String> itemList, SkuDetailListener<List<SkuDetail>> skuDetailListener) {
        if (sHelper == null) {
            skuDetailListener.onFailure("-1", new Exception("helper is null"));
            return;
        }
        sHelper.getSkuDetails(itemList, skuDetailListener);
    }

    /**
     * Returns null both when the helper is missing and on any exception, so callers cannot tell
     * those cases apart from each other.
     */
    public static List<SkuDetail> getSkuDetails(ArrayList<String> itemList) {
        try {
            if (sHelper == null) return null;
            return sHelper.getSkuDetails(itemList);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finishes an order whose purchase may already exist. It queries the inventory for the order's
     * sku. An owned purchase goes to verification and then consumption. A failed query reports the
     * query result. When the sku is not owned it reports the query's own result as a failure and
     * drops the cache entry.
     */
    public static void completeOrder(final Activity activity,final OrderInfo orderInfo, final IPayListener payListener) {
        sListener = payListener;
        sActivity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true,ResourcesHelper.getInstance(sContext)
                        .getString("zaltanex_progress_dialog_incomplete_message"));
            }
        });

        // Looks up only this sku, so other pending purchases are not touched here.
        String sku = orderInfo.getSku();
        List<String> skus = new ArrayList<String>();
        skus.add(sku);
        sHelper.queryInventoryAsync(true, skus, new PayHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(final PayResult result, Inventory inv) {
                if (result.isFailure()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sListener != null) {
                                sListener.onPayFailure(orderInfo, result);
                            }
                            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                sLoadingDialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // A null purchase means the store holds nothing to verify for this sku.
                Purchase purchase = inv.getPurchase(orderInfo.getSku());
                if(purchase != null){
                    payVerifyAsync(purchase,orderInfo);
                }else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                                sLoadingDialog.dismiss();
                            }
                            if (sListener != null) {
                                sListener.onPayFailure(orderInfo, result);
                            }
                        }
                    });
                    // Removed so the next pay for this sku starts with a fresh preorder.
                    IncompleteOrderUtils
                            .getInstance(sContext).remove(INCOMPLETE_INFO+orderInfo.getSku());
                }

            }
        });
    }

    /**
     * Parses every value in the IncompleteOrderUtils store into an OrderInfo, skipping empty keys
     * and empty values. Keys are not filtered by the INCOMPLETE_INFO prefix, and the order follows
     * the map's key set iteration.
     */
    public static List<OrderInfo> getIncompleteOrders(){
        List<OrderInfo> orderInfos = new ArrayList<>();
        Map<String, ?> all = IncompleteOrderUtils
                .getInstance(sContext).getAll();
        Set<String> keySet = all.keySet();
        for(String key:keySet){
            ServicesLog.d(TAG,"key = "+key);
            if(TextUtils.isEmpty(key)){
                continue;
            }
            String orderInfoJson = IncompleteOrderUtils
                    .getInstance(sContext).getString(key, "");
            if(!TextUtils.isEmpty(orderInfoJson)){
                orderInfos.add(OrderInfo.jsonToItem(orderInfoJson));
            }
        }
        return orderInfos;
    }
}
