/*
 * Static entry point of the SDK. init(Application) stores the context and reads the client id,
 * secret and public key, then starts statistics, buy-channel, optional Facebook, payment setup and
 * event upload. Most other methods forward to PayService, FacebookSdkManager, HttpUtil, OpenId or
 * the statistics classes. The static fields hold state shared by every call, so init must run
 * first: enableTest, getDeviceInfo, upStatic and initUpCount all read sContext directly. upStatic
 * keeps a daily upload limit in default SharedPreferences and uses isUp to mark a request still in
 * flight.
 */
package com.zaltanex.gamesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.http.HttpCallback;
import com.base.http.ServicesLog;
import com.base.http.response.Response;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.statistic.utiltool.UtilTool;
import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.common.common.DeviceBase64;
import com.zaltanex.gamesdk.common.common.Machine;
import com.zaltanex.gamesdk.common.exception.GameSdkException;
import com.zaltanex.gamesdk.event.ZaltanexEventReport;
import com.zaltanex.gamesdk.facebook.FacebookSdkManager;
import com.zaltanex.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookInviteCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookLoginCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookShareCallback;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.operation.authorize.Oauth2;
import com.zaltanex.gamesdk.operation.openid.OpenId;
import com.zaltanex.gamesdk.pay.PayService;
import com.zaltanex.gamesdk.pay.callback.DeliveryListener;
import com.zaltanex.gamesdk.pay.callback.IPayListener;
import com.zaltanex.gamesdk.pay.callback.PatcherListener;
import com.zaltanex.gamesdk.pay.callback.SkuDetailListener;
import com.zaltanex.gamesdk.pay.core.PayException;
import com.zaltanex.gamesdk.pay.core.PayHelper;
import com.zaltanex.gamesdk.pay.core.PayResult;
import com.zaltanex.gamesdk.pay.core.SkuDetail;
import com.zaltanex.gamesdk.pay.verify.Delivery;
import com.zaltanex.gamesdk.pay.verify.Patcher;
import com.zaltanex.gamesdk.statistics.AbsBaseStatistic;
import com.zaltanex.gamesdk.statistics.Protocol105;
import com.zaltanex.gamesdk.statistics.Protocol19;
import com.zaltanex.gamesdk.utils.ResourcesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * game sdk api 入口 所有api都放在这个类里提供
 */
public class GameSdkApi {

    /**
     * Set by init to the Application; while it is still null, enableTest returns early.
     */
    public static Context sContext;
    /**
     * Entries 0 and 1 of Machine.getClientInfo, filled in by init.
     */
    public static String sClientId;
    public static String sAppSecret;
    /**
     * When false, init skips statistics, buy-channel and Facebook setup, but it still reads client
     * info, sets up payment and registers lifecycle callbacks; it only has an effect if set before
     * init.
     */
    public static boolean needInitStatic = true;

    /**
     * 请求header
     */
    public static final String USER_SIGN = "X-Auth-Token";
    public static final String USER_AGENT = "User-Agent";
    public static final String DEFAULT_HEADER = "game-sdk-client/1.0";
    /**
     * Third client-info entry; the value "-1" makes init skip PayService.paySetup.
     */
    public static String sBase64PublicKey;

    /**
     * SharedPreferences key for the time of the last successful upload made with a non-empty
     * openid.
     */
    private static final String FUN_PLAY_GAME_UP_TIME = "FUN_PLAY_GAME_UP_TIME";
    /**
     * Key for the number of successful uploads counted for the current day.
     */
    private static final String FUN_PLAY_GAME_UP_COUNTS = "FUN_PLAY_GAME_UP_COUNTS";
    /**
     * Key for the stored day stamp, year*1000 plus day of year, or -1 before the first run.
     */
    private static final String FUN_PLAY_GAME_UP_DAY = "FUN_PLAY_GAME_UP_DAY";

    /**
     * True from the start of an upStatic request until its callback runs, whether it succeeds or
     * fails.
     */
    private static boolean isUp = false;
    /**
     * Changed only by enableTest, and only after init has set the context.
     */
    private static boolean isTest = false;
    /**
     * Read and written only through isInner and setInner.
     */
    private static boolean isInner = false;

    public static void init(@NonNull Application context) {
        // Stored before anything else because the Protocol19 calls below and later API methods
        // take sContext.
        sContext = context;

        // Logging turns on when a gamesdk folder exists at the root of external storage; if the
        // folder is absent, the log state is left as it was.
        File logToggle = new File(Environment.getExternalStorageDirectory() + "/gamesdk");
        if (logToggle.exists()) {
            enableLog(true);
        }

        if (needInitStatic) {
            AbsBaseStatistic.init(context);
            initBuyChannel(context);
            // Scheduled statistics start only when Protocol19 reports a product id other than
            // "-1".
            if(!"-1".equals(Protocol19.getProductId(sContext))) {
                Protocol19.getInstance(sContext).setupScheduleStatistics();
            }

            // The Facebook part starts only when the Facebook SDK class is there; init carries on
            // either way.
            try {
                Class.forName("com.facebook.FacebookSdk");
                FacebookSdkManager.init(context);
            } catch (ClassNotFoundException cnfe) {
                PrintLog.d("did not compile facebook sdk");
            }
        }

        // Indexed as client id, app secret and base64 public key, so getClientInfo must return at
        // least three entries.
        String[] clientinfo = Machine.getClientInfo(context);
        sClientId = clientinfo[0];
        sAppSecret = clientinfo[1];
        sBase64PublicKey = clientinfo[2];

        // Each empty value goes to GameSdkException.illegalArgument with a message naming the
        // missing setting.
        if (TextUtils.isEmpty(sClientId)) {
            GameSdkException.illegalArgument("application game_app_clientid can not be empty ");
        }
        if (TextUtils.isEmpty(sAppSecret)) {
            GameSdkException.illegalArgument("applicationgame_app_secret can not be empty ");
        }
        if (TextUtils.isEmpty(sBase64PublicKey)) {
            GameSdkException.illegalArgument("application game_rsa_publicKey can not be empty ");
        }

        if (!"-1".equals(sBase64PublicKey)) {
            PayService.paySetup(context, sBase64PublicKey);
        }
        // Stored events are uploaded only in the main process, whose name equals the package name;
        // other processes skip the upload, as does a null name when the pid isn't listed.
        String mCurrentProcessName = getCurrentProcessName(context);
        if (mCurrentProcessName != null && mCurrentProcessName.equals(context.getPackageName())) {
            ZaltanexEventReport.uploadAll();
        }
        // A new callbacks object is registered on every call, so calling init twice registers two
        // of them.
        GameActivityLifecycleCallbacks callbacks = new GameActivityLifecycleCallbacks();
        context.registerActivityLifecycleCallbacks(callbacks);
        PrintLog.d("game sdk init success");
    }

    /**
     * 开启log开关
     */
    public static void enableLog(boolean enableLog) {
        // Switches the SDK log, the HTTP service log and the statistics tool log together.
        PrintLog.enable(enableLog);
        ServicesLog.enable(enableLog);
        UtilTool.enableLog(enableLog);
    }

    public static void setOnIabSetupFinishedListener(PayHelper.OnIabSetupFinishedListener listener) {
        PayService.setOnIabSetupFinishedListener(listener);
    }

    /**
     * 初始化买量渠道sdk
     */
    public static void initBuyChannel(final Application context) {
        // Integer.valueOf throws NumberFormatException unless zaltanex_45function_id holds a
        // decimal integer.
        BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder("200",
                Integer.valueOf(ResourcesHelper.getInstance(context)
                        .getString("zaltanex_45function_id")),
                ResourcesHelper.getInstance(context).getString("cfg_commerce_cid"),
                new BuySdkInitParams.IProtocal19Handler() {
                    @Override
                    public void uploadProtocal19() {
                        // Called back by the buy-channel SDK to upload Protocol19 basic info.
                        Protocol19.getInstance(context).uploadBasicInfoStaticData();
                    }
                }, false, ResourcesHelper.getInstance(context)
                .getString("cfg_commerce_ad_request_product_key"),
                ResourcesHelper.getInstance(context).getString("cfg_commerce_ad_request_access_key"));
        // The buy-channel SDK starts with the fixed "200", the function id, the commerce cid, the
        // Protocol19 handler, false, and the ad product and access keys read from resources.
        BuyChannelApi.init(context, builder.build());
    }

    /**
     * 是否开启测试环境
     *
     * @param enable
     */
    public static void enableTest(boolean enable) {
        // Before init there is no context for the toast, so the flag stays unchanged.
        if (sContext == null) {
            return;
        }
        // The toast appears for both true and false.
        Toast.makeText(sContext, "测试环境", Toast.LENGTH_LONG).show();
        isTest = enable;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isTest() {
        return isTest;
    }

    /**
     * 根据本地存储判断openid是否合法
     *
     * @param openid
     * @return true 合法 false 非法
     */
    public static boolean loginStatus(String openid) {
        return OpenId.checkOpenId(openid);
    }

    /**
     * Same flow as guestLogin, but returns only the openid string: a non-empty OAuth token fetches
     * it over HTTP, otherwise it comes from local storage.
     */
    @Deprecated
    @WorkerThread
    public static String guestlogin() {
        String token = Oauth2.authorize();
        if (!TextUtils.isEmpty(token)) {
            return OpenId.openIdWithHttp(token, 1);
        }
        return OpenId.openIdWithLocal();
    }

    @WorkerThread
    public static ZaltanexUser guestLogin() {
        String token = Oauth2.authorize();
        String openid = "";
        if (!TextUtils.isEmpty(token)) {
            openid = OpenId.openIdWithHttp(token, 1);
        } else {
            openid = OpenId.openIdWithLocal();
        }
        // The user always carries the token, which is null or empty when the openid came from
        // local storage.
        ZaltanexUser zaltanexUser = new ZaltanexUser(openid);
        zaltanexUser.setAccessToken(token);
        return zaltanexUser;
    }

    /**
     * These Facebook calls go straight to FacebookSdkManager, which init sets up only when
     * needInitStatic is true and the Facebook SDK class is present.
     */
    public static void facebookLogin(@NonNull Activity activity,
                                     FacebookLoginCallback facebookLoginCallback) {
        FacebookSdkManager.login(activity, facebookLoginCallback);
    }

    public static void facebookLogout() {
        FacebookSdkManager.logout();
    }

    /**
     * Hands the activity's onActivityResult arguments to FacebookSdkManager.loginResultHandler.
     */
    public static void facebookResultHandler(int requestCode, int resultCode, Intent data) {
        FacebookSdkManager.loginResultHandler(requestCode, resultCode, data);
    }

    public static boolean checkFacebookPermissions(List<String> permissions) {
        return FacebookSdkManager.checkPermissions(permissions);
    }

    public static void facebookPublishPermissionsRequest(Activity activity, List<String> permissions,
                                                         FacebookPermissionRequestCallback callback) {
        FacebookSdkManager.facebookRequestPublishPermissions(activity, permissions, callback);
    }

    public static void facebookReadPermissionsRequest(Activity activity, List<String> permissions,
                                                      FacebookPermissionRequestCallback callback) {
        FacebookSdkManager.facebookRequestReadPermissions(activity, permissions, callback);
    }

    public static void facebookShare(@NonNull Activity activity, String contentTitle,
                                     String contentDescription, String imageUrl, String appLinkUrl, @Nullable FacebookShareCallback facebookShareCallback) {
        FacebookSdkManager.share(activity, contentTitle, contentDescription, imageUrl, appLinkUrl,
                facebookShareCallback);
    }

    public static void facebookShareBitmap(@NonNull Activity activity, Bitmap bitmap,
                                           @Nullable FacebookShareCallback facebookShareCallback) {
        FacebookSdkManager.shareBitmap(activity, bitmap, facebookShareCallback);
    }

    public static void facebookInvite(@NonNull Activity activity, String appLinkUrl, String imageUrl,
                                      @Nullable FacebookInviteCallback facebookInviteCallback) {
        FacebookSdkManager.invite(activity, appLinkUrl, imageUrl, facebookInviteCallback);
    }

    public static void facebookPage(Activity activity, String facebookPageId) {
        FacebookSdkManager.startFBPage(activity, facebookPageId);
    }

    /**
     * 调用支付
     *
     * @param requestCode 请求回调的requestCode
     */
    public static void pay(@NonNull Activity activity, String openid, String sku,
                           int requestCode, String payload, IPayListener listener) {
        // The order carries openid, sku and payload, plus an empty string and false; openid is set
        // again after the check passes.
        OrderInfo orderInfo = new OrderInfo(openid, sku, payload, "", false);
        // An invalid openid never reaches PayService; instead the listener, if there is one, gets
        // code -1 with the same order.
        if (OpenId.checkOpenId(openid)) {
            orderInfo.setOpenId(openid);
            PayService.pay(activity, requestCode, orderInfo, listener);
        } else {
            if (listener != null) {
                listener.onPayFailure(orderInfo, new PayResult(-1, "openid error"));
            }
        }
    }

    /**
     * activity的内置方法 onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static boolean payResultHandler(int requestCode, int resultCode,
                                           Intent data) throws PayException {
        // Returns PayService's answer for the arguments of the caller's onActivityResult;
        // PayException propagates to the caller.
        return PayService.payResultHandler(requestCode, resultCode, data);
    }

    /**
     * 支付成功后验证订单
     *
     * @param openId
     * @param verificationId
     * @param deliveryListener 回调结果
     */
    public static void delivery(String openId, String verificationId, DeliveryListener deliveryListener) {
        Delivery.payDelivery(openId, verificationId, deliveryListener);
    }

    public static void patcher(String openId, String patchCode, PatcherListener listener) {
        Patcher.patcher(openId, patchCode, listener);
    }

    public static void patcherWithUI(Activity activity, String openId, PatcherListener  listener) {
        Patcher.patcherWithUI(activity, openId, listener);
    }

    /**
     * 提交反馈
     *
     * @param options 类型
     * @param text    反馈信息文本
     * @param contact 联系方式
     */
    public static void feedback(List<String> options, String text,
                                String contact, FeedbackListener listener) {
        // ZaltanexFeedbackActivity calls this with a one-element list holding the category number
        // 1 to 4 as text.
        HttpUtil.feedback(options, text, contact, listener);
    }

    public static void facebookGetFriends(FacebookGetFriendsCallback facebookGetFriendsCallback) {
        FacebookSdkManager.getFriends(facebookGetFriendsCallback);
    }

    public static void eventReport(String name, Map<String, String> data) {
        ZaltanexEventReport.send(name, data);
    }

    public static void uploadEventData() {
        ZaltanexEventReport.uploadAll();
    }


    /**
     * 获取当前进程的名字
     *
     * @param context
     * @return
     */
    private static String getCurrentProcessName(Context context) {
        // Finds the running process whose pid matches this one and returns null when none does.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getFAQAddress() {
        return HttpUtil.getFAQ();
    }

    public static void backupData(String openid, String name, int version,
                                  JSONObject data, BackupDataCallback callbackBackupData) {
        HttpUtil.backupData(openid, name, version, data, callbackBackupData);
    }

    public static void getBackupData(String names, BackupDataCallback callbackBackupData) {
        HttpUtil.getData(names, callbackBackupData);
    }

    public static void ratingGuide(Activity activity, String fbPageId) {
        HttpUtil.ratingGuide(activity, fbPageId);
    }

    public static void getConfigs(String configs, StringCallback callback) {
        HttpUtil.getConfigs(configs, callback);
    }

    public static String getDeviceInfo(boolean isBase64) {
        String deviceInfo;
        if (isBase64) {
            // Both forms read sContext, so init must have run first.
            deviceInfo = DeviceBase64.base64(sContext);
        } else {
            deviceInfo = DeviceBase64.device(sContext).toString();
        }
        return deviceInfo;
    }

    public static SkuDetail getSkuDetail(String sku) {
        return PayService.getSkuDetail(sku);
    }

    public static List<SkuDetail> getSkuDetails(ArrayList<String> skuList) {
        return PayService.getSkuDetails(skuList);
    }

    public static void getSkuDetailAsyn(String sku, SkuDetailListener<SkuDetail> listener) {
        // The Asyn variants deliver SKU details through the listener instead of returning them.
        PayService.getSkuDetail(sku, listener);
    }

    public static void getSkuDetailsAsyn(ArrayList<String> skuList, SkuDetailListener<List<SkuDetail>> listener) {
        PayService.getSkuDetails(skuList, listener);
    }

    public static List<OrderInfo> getIncompleteOrders(){
        return PayService.getIncompleteOrders();
    }

    public static void completeOrder(Activity activity, OrderInfo orderInfo, IPayListener payListener) {
        PayService.completeOrder(activity, orderInfo, payListener);
    }


    /**
     * 广告展示统计
     * @param context
     * @param ad
     */
    public static void adShowStatic(Context context, String ad) {
        Protocol105.adShowStatic(context, ad);
    }

    public static void adClickStatic(Context context, String ad) {
        Protocol105.adClickStatic(context, ad);
    }

    public static void upStatic() {
        // Limits the openid statistics upload to five successful uploads per calendar day, and
        // holds back a new request while one is in flight and the last stored upload is recent.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
        long uploadTime = sp.getLong(FUN_PLAY_GAME_UP_TIME, 0L);
        // Skips only when both hold: a request is in flight and the last recorded upload is under
        // 5*60*1000 = 300000 ms old. With uploadTime 120000 ms ago and isUp true it returns; with
        // isUp false it proceeds.
        if (isUp && uploadTime + 5 * 60 * 1000 > System.currentTimeMillis()) {
            return;
        }
        // initUpCount resets the counter on a new day; once it reaches 5, requests stop until the
        // next day.
        final int count = initUpCount();
        if (count >= 5) {
            return;
        }
        // Set before the request so that a second call while it runs hits the check above.
        isUp = true;
        final String openId = OpenId.getOpenId();
        HttpUtil.uaStatis(openId, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                // Cleared in both callbacks so that a finished request, successful or not, no
                // longer blocks.
                isUp = false;
                if (response.isSuccessful()) {
                    // Only successful responses raise the daily count, so errors don't use up the
                    // five uploads.
                    int count = sp.getInt(FUN_PLAY_GAME_UP_COUNTS, 0);
                    count += 1;
                    sp.edit().putInt(FUN_PLAY_GAME_UP_COUNTS, count).apply();
                    // The time is stored only when there was an openid; with an empty one, the
                    // earlier time is kept.
                    if (!TextUtils.isEmpty(openId)) {
                        sp.edit().putLong(FUN_PLAY_GAME_UP_TIME, System.currentTimeMillis()).apply();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                isUp = false;
            }
        });
    }

    /**
     * Resets the count to 0 when the stored day (year and day of year) differs from today,
     * including the first run where the stored day is -1. Returns the count for today.
     */
    private static int initUpCount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
        Calendar c = Calendar.getInstance();
        // Day of year runs 1 to 366, so year*1000 plus it gives one distinct number per day; day
        // 45 of year Y gives Y*1000+45.
        int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int oldDay = sp.getInt(FUN_PLAY_GAME_UP_DAY, -1);
        if (oldDay != day) {
            // Writes the new day and a zero count, so the read below returns 0.
            sp.edit().putInt(FUN_PLAY_GAME_UP_DAY, day).apply();
            sp.edit().putInt(FUN_PLAY_GAME_UP_COUNTS, 0).apply();
        }
        return sp.getInt(FUN_PLAY_GAME_UP_COUNTS, 0);
    }



    public static boolean isInner() {
        return isInner;
    }

    public static void setInner(boolean inner) {
        isInner = inner;
    }
}
