/*
 * Sends the SDK's account, Facebook-linking, payment, consumable-code, feedback, backup, config
 * and statistics requests to two hosts that are chosen once in the static block. Each call starts
 * from get() or post(), which add the client id, a timestamp, signing and the user agent. The call
 * then sets the https host, a path, a host header where the account calls use one, and JSON or
 * query parameters. Blocking methods return the Response, or null after an IOException, and upload
 * timing or failure events through Protocol104T574. Asynchronous ones hand an AsyncCall to
 * HttpClient and report through a callback, and some of them post that callback to the main
 * thread.
 */
package com.zaltanex.gamesdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.call.AsyncCall;
import com.base.http.dns.DNSUtils;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.facebook.AccessToken;
import com.zaltanex.gamesdk.BackupDataCallback;
import com.zaltanex.gamesdk.FeedbackListener;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.StringCallback;
import com.zaltanex.gamesdk.common.common.DeviceBase64;
import com.zaltanex.gamesdk.common.exception.GameSdkException;
import com.zaltanex.gamesdk.common.exception.TokenException;
import com.zaltanex.gamesdk.operation.authorize.Oauth2;
import com.zaltanex.gamesdk.operation.openid.OpenId;
import com.zaltanex.gamesdk.statistics.Protocol104T574;
import com.zaltanex.gamesdk.utils.Base64Util;
import com.zaltanex.gamesdk.utils.PreferencesManagerUtils;
import com.zaltanex.gamesdk.utils.ResourcesHelper;
import com.zaltanex.gamesdk.widget.GuideDialog;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no per-instance state; the hosts are the only values
 * set at run time.
 */
public class HttpUtil {
    /**
     * The four host fields start empty and are assigned once in the static block; the bare hosts
     * feed the host header and the DNS cache, and the https forms feed url().
     */
    private static String HTTPS_ACCOUNT_HOST = "";
    private static String ACCOUNT_HOST = "";
    private static String PAY_HOST = "";
    private static String HTTPS_PAY_HOST = "";
    /**
     * Serves as both the config name requested from /config and the JSON key read back from its
     * reply in ratingGuide.
     */
    private final static String IS_OPEN_RATING_GUIDE = "is_open_rating_guide";

    private static final String PAY_PREORDER_URI = "/v2/payment/verification/preorder";

    private static final String PAY_VERIFY_URI = "/v2/payment/verification";

    private static final String PAY_SHIP_URI = "/v2/payment/verification/acknowledgement";

    private static final String CONSUMABLE_CODE_URI = "/v1/consumablecode/consumption";

    private static final String CONSUMABLE_CODE_SHIP_URI = "/v1/consumablecode/consumption/acknowledgement";

    private static final String REGISTER_REQUEST_URI = "/oauth2/authorize";

    private static final String ACCOUNT_REQUEST_URI = "/oauth2/me";

    private static final String FACEBOOK_REQUEST_URI = "/authorize/facebook";

    // 意见反馈
    private static final String FEEDBACK_URI = "/feedback";

    // facebook 好友列表
    private static final String FACEBOOK_FRIENDS = "/facebook/users";

    // 备份
    private static final String BACKUP_URI = "/backup";

    // toggle config
    private static final String CONFIG_URI = "/config";
    // ua 统计
    private static final String UA_STATIS = "/ua/statis";


    static {
        // A resource flag picks between two host pairs; the block runs once, when the class is
        // first initialised, so the choice holds for the life of the process.
        boolean newUrl = ResourcesHelper.getInstance(GameSdkApi.getContext()).getBoolean("cfg_commerce_is_new_url");
        if (newUrl) {
            ACCOUNT_HOST = "gameapi.example";
            PAY_HOST = "gamepayapi.example";
        } else {
            // This pair is stored Base64-encoded and is decoded with Base64Util while the class
            // loads.
            ACCOUNT_HOST = Base64Util.decode("YXBpLmh1bHVqb3kuY29t");
            PAY_HOST = Base64Util.decode("Z2FtZXBheWFwaS5nb21vLmNvbQ==");
        }

        // Registers the two bare hosts with DNSUtils.cache before any request can be built; a base
        // URL supplied through the system property is not added to this cache.
        DNSUtils.cache(true, ACCOUNT_HOST, PAY_HOST);

        // The https forms are built from the bare hosts. Account requests also send the bare
        // ACCOUNT_HOST as their "host" header, so both forms must stay in step. The system property
        // "gamesdk.server" (a base URL) replaces both, e.g. to reach a local stand-in server.
        HTTPS_ACCOUNT_HOST = System.getProperty("gamesdk.server", "https://" + ACCOUNT_HOST);
        HTTPS_PAY_HOST = System.getProperty("gamesdk.server", "https://" + PAY_HOST);
    }

    /**
     * Public values passed to Request.Builder.tag(); authorize, getOpenId and the payment and code
     * calls set one, and the other requests carry no tag.
     */
    public static final String AUTHORIZE_TAG = "AUTHORIZE";

    public static final String VERIFY_TAG = "VERIFY";

    public static final String OPENID_TAG = "OPENID";

    public static final String PAY_TAG = "PAY";

    /**
     * Base GET builder: it adds a fresh timestamp, client_id and the Base64 device string as query
     * parameters, and asks for signing with the app secret under X-Auth-Token. The timestamp is
     * fixed when this builder is created, not when the request executes.
     */
    private static Request.Builder get() {
        String device = DeviceBase64.base64(GameSdkApi.sContext);

        Request.Builder builder = new Request.Builder()
                .addParams("timestamp", String.valueOf(System.currentTimeMillis()))
                .method(HttpMethod.GET)
                .sign(true, "X-Auth-Token", GameSdkApi.sAppSecret)
                .agent("game-sdk-client/1.0")
                .addParams("client_id", GameSdkApi.sClientId)
                .addParams("device", device);

        return builder;
    }

    /**
     * Base POST builder, public unlike get(); it adds client_id and timestamp but no device, so
     * each POST caller supplies the device itself, either as a parameter or inside the JSON body.
     */
    public static Request.Builder post() {
        Request.Builder builder = new Request.Builder();

        builder.method(HttpMethod.POST)
                .agent("game-sdk-client/1.0")
                .sign(true, "X-Auth-Token", GameSdkApi.sAppSecret)
                .addParams("client_id", GameSdkApi.sClientId)
                .addParams("timestamp", String.valueOf(System.currentTimeMillis()));

        return builder;
    }

    /**
     * Blocking call to /oauth2/authorize on the account host with the given scope and
     * response_type; it returns the raw Response, or null after an IOException.
     */
    public static Response authorize(String scope, String responseType) {
        if (responseType == null || scope == null) {
            // The check covers null only; an empty scope or responseType still goes on to the
            // request.
            GameSdkException.illegalArgument("responseType or scope can't be null");
        }

        Request.Builder build = null;
        try {
            // Timing starts before the builder is made, so the uploaded duration includes
            // building, signing and the network round trip.
            long startTime = System.currentTimeMillis();

            build = get().url(HTTPS_ACCOUNT_HOST)
                    .path(REGISTER_REQUEST_URI)
                    .tag(AUTHORIZE_TAG)
                    .addHeader("host", ACCOUNT_HOST)
                    .addParams("scope", scope)
                    .addParams("response_type", responseType);

            Response response = build.build().execute();

            long endTime = System.currentTimeMillis();
            // A completed exchange uploads its duration under label "1"; the status code is not
            // checked, so a non-200 Response is timed and returned like any other.
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.interface_time, "1",
                    (endTime - startTime) + "");
            return response;
        } catch (IOException e) {
            // An IOException uploads an au_opt "0" event carrying the exception text, and the
            // method then falls through to return null.
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.au_opt, "0",
                    e.toString());

        }

        return null;
    }

    /**
     * Blocking /oauth2/me lookup with the given access token. TextUtils.isEmpty treats null and ""
     * alike, so both throw TokenException before any network work starts.
     */
    public static Response getOpenId(String token) throws TokenException {
        if(TextUtils.isEmpty(token)) {
            throw new TokenException("token is invalid");
        }

        Request.Builder build = null;
        try {
            long startTime = System.currentTimeMillis();
            build = get().url(HTTPS_ACCOUNT_HOST)
                    .path(ACCOUNT_REQUEST_URI)
                    .tag(OPENID_TAG)
                    .addHeader("host", ACCOUNT_HOST)
                    .addParams("access_token", token);

            Response response = build.build().execute();
            long endTime = System.currentTimeMillis();
            // Success uploads two events, the duration under label "2" and get_openid "1"; an
            // IOException uploads get_openid "0" instead, so each attempt that ends in a Response
            // or an IOException records exactly one get_openid outcome.
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.interface_time,"2",
                    (endTime - startTime) + "");
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.get_openid, "1");
            return response;
        } catch (IOException e) {
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.get_openid, "0",
                    e.toString());

        }

        return null;
    }

    /**
     * Blocking account-host request that passes openids through as a single query parameter; it
     * sets no tag and sends no timing events, and an IOException is only logged before the method
     * returns null.
     */
    public static Response getFriendsOpenid(String openids) {
        if (openids == null) {
            GameSdkException.illegalArgument("openIds can't be null");
        }

        Request.Builder build = null;

        try {
            build = get().url(HTTPS_ACCOUNT_HOST)
                    .path(FACEBOOK_FRIENDS)
                    .addHeader("host", ACCOUNT_HOST)
                    .addParams("openids", openids)
                    ;

            Response response = build.build().execute();

            return response;
        } catch (IOException e) {

            PrintLog.e(e.getMessage());
        }

        return null;
    }


    /**
     * Blocking /authorize/facebook call with social_type and openid; like getFriendsOpenid it is
     * untagged and untimed, and on failure it prints the stack trace and returns null.
     */
    public static Response facebookAuthorize(String socialType, String openId) {
        if(socialType == null || openId == null) {
            GameSdkException.illegalArgument("socialType or openId can't be null");
        }

        Request.Builder build = null;

        try {
            build = get().url(HTTPS_ACCOUNT_HOST)
                    .path(FACEBOOK_REQUEST_URI)
                    .addHeader("host", ACCOUNT_HOST)
                    .addParams("social_type", socialType)
                    .addParams("openid", openId)
            ;

            Response response = build.build().execute();

            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates a payment pre-order on the pay host. The body nests packageName and productId under
     * payload, next to payType, openId and device, e.g.
     * {"payType":"GOOGLE_PRODUCT_PURCHASE","openId":"u1","payload":{"packageName":"p","productId":"gem"},"device":"..."}.
     * The arguments are not checked here.
     */
    public static Response preOrder(String openId, String packageName, String productId) {

        try {
            JSONObject payload = new JSONObject();
            payload.put("packageName", packageName);
            payload.put("productId", productId);

            // 上传的数据
            JSONObject payOrder = new JSONObject();
            payOrder.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            payOrder.put("openId", openId);
            payOrder.put("payload", payload);
            String device = DeviceBase64.base64(GameSdkApi.sContext);
            payOrder.put("device", device);

            PrintLog.e("payOrder : " + payOrder);

            long startTime = System.currentTimeMillis();
            Response response = post().url(HTTPS_PAY_HOST)
                    .path(PAY_PREORDER_URI)
                    .addHeader("Content-Type", "application/json")
                    .tag(PAY_TAG)
                    .content(payOrder.toString())
                    .build()
                    .execute();
            long endTime = System.currentTimeMillis();
            // The duration uses label "6"; a JSONException returns null without any
            // Protocol104T574 event, while an IOException uploads gp_pay_preorder "0".
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.interface_time, "6",
                    (endTime - startTime) + "");
            return response;

        } catch (JSONException e) {
            PrintLog.e("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_preorder, "0",
                    e.toString());
        }

        return null;

    }

    /**
     * Blocking verification of a completed purchase. orderId, packageName, productId and token go
     * through the emptiness check, while openId, price and verificationId are sent as given. As in
     * preOrder, the purchase fields sit under payload and the account fields at the top level.
     */
    public static Response payVerify(String orderId, String openId, String packageName, String productId, String token,
                                     String price, String verificationId) {
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(productId)|| TextUtils.isEmpty(token)) {
            GameSdkException.illegalArgument("orderId or openId or packageName or productId or token can not be null");
        }

        try {
            JSONObject payload = new JSONObject();
            payload.put("packageName", packageName);
            payload.put("productId", productId);
            payload.put("token", token);
            payload.put("orderId", orderId);
            payload.put("price", price);
            payload.put("verificationId", verificationId);
            // 上传的数据
            JSONObject payVerification = new JSONObject();
            payVerification.put("openId", openId);
            payVerification.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            payVerification.put("payload", payload);
            String device = DeviceBase64.base64(GameSdkApi.sContext);
            payVerification.put("device", device);

            // 购买凭证不写入日志
            PrintLog.e("payVerification : orderId=" + orderId + ", productId=" + productId);
            long startTime = System.currentTimeMillis();

            Response response = post().url(HTTPS_PAY_HOST)
                    .path(PAY_VERIFY_URI)
                    .addHeader("Content-Type", "application/json")
                    .tag(PAY_TAG)
                    .content(payVerification.toString())
                    .build()
                    .execute();
            long endTime = System.currentTimeMillis();
            // The duration uses label "5"; an IOException uploads gp_pay_check "0" and the method
            // returns null.
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.interface_time,"5",
                    (endTime - startTime) + "");
            return response;

        } catch (JSONException e) {
            PrintLog.e("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_check, "0",
                    e.toString());

        }

        return null;
    }

    /**
     * Blocking acknowledgement on the pay host that puts only verificationId inside payload, with
     * payType, openId and device alongside. Its timing label is "7", and an IOException uploads
     * gp_pay_delivery "0".
     */
    public static Response payDeliveryVerify(String openId, String verificationId) {

        try {
            JSONObject payload = new JSONObject();
            payload.put("verificationId", verificationId);
            JSONObject deliveryVerification = new JSONObject();
            deliveryVerification.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            deliveryVerification.put("openId", openId);
            deliveryVerification.put("payload", payload);
            String device = DeviceBase64.base64(GameSdkApi.sContext);
            deliveryVerification.put("device", device);

            PrintLog.e("deliveryVerification : " + deliveryVerification);
            long startTime = System.currentTimeMillis();
            Response response = post().url(HTTPS_PAY_HOST)
                    .path(PAY_SHIP_URI)
                    .addHeader("Content-Type", "application/json")
                    .tag(PAY_TAG)
                    .content(deliveryVerification.toString())
                    .build()
                    .execute();

            long endTime = System.currentTimeMillis();
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.interface_time,"7",
                    (endTime - startTime) + "");
            return response;

        } catch (JSONException e) {
            PrintLog.e("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_delivery, "0",
                    e.toString());

        }

        return null;
    }

    /**
     * Asynchronous consumable-code redemption: it posts openId, code and device to the consumption
     * path and passes the result on to listener through a wrapping HttpCallback. Unlike the other
     * calls, the device value here comes from DeviceBase64.device rather than DeviceBase64.base64.
     */
    public static void patcher(String openId, String patchCode, HttpCallback listener) {
        // 上传的数据
        try {
            JSONObject patcherObject = new JSONObject();
            patcherObject.put("openId", openId);
            patcherObject.put("code", patchCode);
            patcherObject.put("device",DeviceBase64.device(GameSdkApi.sContext));

            PrintLog.e("patcherObject : " + patcherObject);


            Request request = post().url(HTTPS_PAY_HOST)
                    .path(CONSUMABLE_CODE_URI)
                    .addHeader("Content-Type", "application/json")
                    .tag(PAY_TAG)
                    .content(patcherObject.toString())
                    .build();

            // The wrapper only relays, so listener is called on whichever thread, and at whatever
            // time, HttpClient delivers the AsyncCall result.
            AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
                @Override
                public void onComplete(Response response) {
                    listener.onComplete(response);
                }

                @Override
                public void onError(Exception e) {
                    listener.onError(e);
                }
            });

            HttpClient.getInstance().sendAsyncCall(asyncCall);


        } catch (JSONException e) {
            PrintLog.e("Http.java PayVerify", e.toString());
            // A JSON failure happens before any request is sent, so it is reported straight to
            // listener on the calling thread.
            if(listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Blocking acknowledgement for a redeemed code: code sits at the top level with payType and
     * openId, and there is no payload or device field. Timing uses label "8". An IOException
     * uploads the same gp_pay_delivery "0" event as payDeliveryVerify, so that event alone does
     * not show which of the two failed.
     */
    public static Response patcherDeliveryVerify(String openId, String code) {
        try {
            JSONObject deliveryVerification = new JSONObject();
            deliveryVerification.put("payType", "GOOGLE_PRODUCT_PURCHASE");
            deliveryVerification.put("openId", openId);
            deliveryVerification.put("code", code);

            PrintLog.e("deliveryVerification : " + deliveryVerification);
            long startTime = System.currentTimeMillis();
            Response response = post().url(HTTPS_PAY_HOST)
                    .path(CONSUMABLE_CODE_SHIP_URI)
                    .addHeader("Content-Type", "application/json")
                    .tag(PAY_TAG)
                    .content(deliveryVerification.toString())
                    .build()
                    .execute();
            long endTime = System.currentTimeMillis();
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.interface_time,"8",
                    (endTime - startTime) + "");
            return response;

        } catch (JSONException e) {
            PrintLog.e("Http.java PayVerify", e.toString());
        } catch (IOException e) {
            Protocol104T574.upload(GameSdkApi.sContext,Protocol104T574.Type.gp_pay_delivery, "0",
                    e.toString());

        }

        return null;
    }

    /**
     * Sends user feedback asynchronously to the account host. The options become a JSON array in
     * the body, together with text, contact and the current OpenId.getOpenId() value, while device
     * goes as a query parameter.
     */
    public static void feedback(List<String> options, String text, String contact, FeedbackListener listener) {
        JSONObject feedbackContent = new JSONObject();

        try {

            JSONArray optionsJson = new JSONArray(options);
            feedbackContent.put("options", optionsJson);
            feedbackContent.put("text", text);
            feedbackContent.put("contact", contact);
            feedbackContent.put("openid", OpenId.getOpenId());
            String device = DeviceBase64.base64(GameSdkApi.sContext);

            Request request = post().url(HTTPS_ACCOUNT_HOST)
                    .path(FEEDBACK_URI)
                    .addHeader("host", ACCOUNT_HOST)
                    .addHeader("Content-Type", "application/json")
                    .addParams("device", device)
                    .content(feedbackContent.toString())
                    .build();

            // onSuccess fires for any completed response, whatever its status code, and only
            // onError leads to onFailure; neither callback is posted to the main thread.
            AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
                @Override
                public void onComplete(Response response) {
                    if(listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(listener != null) {
                        listener.onFailure(e);
                    }
                }
            });

            HttpClient.getInstance().sendAsyncCall(asyncCall);

        } catch (JSONException e) {
            PrintLog.e(e.getMessage());
            // A JSONException skips the request and is passed to listener directly on the calling
            // thread.
            if(listener != null) {
                listener.onFailure(e);
            }
        }
    }

    /**
     * Returns true only when the response's Server value is non-empty and equals "server" exactly;
     * a null response or an empty value gives false.
     */
    private static Boolean isServerHost(Response response) {
        if (response == null) {
            return false;
        }
        String server = response.getServer();
        if (TextUtils.isEmpty(server)) {
            return false;
        }

        PrintLog.d(server);
        return server.equals("server");
    }


    /**
     * Builds the FAQ page URL on the account host, without sending anything, from client_id, the
     * Base64 device string and the current time; each call produces a new timestamp.
     */
    public static String getFAQ() {
        return HTTPS_ACCOUNT_HOST + "/faq?client_id=" + GameSdkApi.sClientId + "&device="
                + DeviceBase64.base64(GameSdkApi.sContext) + "&timestamp=" + System.currentTimeMillis();
    }


    /**
     * Uploads one named, versioned save as the single element of a data array under openid. The
     * data object is stored as JSON text in content, so the server receives a string, not a nested
     * object; e.g. version 3 of "slot1" becomes
     * {"openid":...,"data":[{"name":"slot1","version":3,"content":"{...}"}]}.
     */
    public static void backupData(String openid, String name, int version, JSONObject data, BackupDataCallback callback) {
        // The Handler targets the main looper, so callback runs on the UI thread whichever thread
        // the request finishes on.
        final Handler handler = new Handler(Looper.getMainLooper());

        JSONObject content = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject backupData = new JSONObject();

        try {
            backupData.put("name", name);
            backupData.put("version", version);
            backupData.put("content", data.toString());
            array.put(backupData);
            content.put("openid", openid);
            content.put("data", array);
        } catch (JSONException e) {
            PrintLog.d("数据备份异常："+e);
        }

        String devices = DeviceBase64.base64(GameSdkApi.sContext);

        Request request = post().url(HTTPS_ACCOUNT_HOST)
                .path(BACKUP_URI)
                .addHeader("Content-Type", "application/json")
                .addParams("device",devices)
                .content(content.toString())
                .build()
                ;

        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(final Response response) {
                // The code is read on the delivery thread; 200 sends the body to onSuccess, and
                // any other code goes to onFailed with that code and the response message.
                final int code = response.getCode();
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (code == 200) {
                                callback.onSuccess(response.getBody());
                            } else {
                                callback.onFailed(code, new Exception(response.getMessage()));
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(final Exception e) {
                // Transport errors are reported with code -1, which keeps them apart from HTTP
                // status codes.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(-1, e);
                        }
                    });
                }
            }
        });

        HttpClient.getInstance().sendAsyncCall(asyncCall);
    }

    /**
     * Fetches the backups listed in names through ExecutorHelper.INSTANCE, not on the calling
     * thread, because it first gets an access token with blocking Oauth2 calls and then runs
     * execute() synchronously.
     */
    public static void getData(final String names, final BackupDataCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                String token;
                // A current, unexpired Facebook token leads to the Facebook-linked authorization
                // for that token's user id; otherwise the plain Oauth2.authorize() token is used.
                if(currentAccessToken != null && !currentAccessToken.isExpired()) {
                    token = Oauth2.facebookAuthorize(currentAccessToken.getUserId());
                } else {
                    token = Oauth2.authorize();
                }

                try {
                    // Uses the same GET base as the other account calls, with names and the token
                    // as query parameters; no host header is added.
                    final Response response = HttpUtil.get().url(HTTPS_ACCOUNT_HOST)
                            .path(BACKUP_URI)
                            .addParams("names",names)
                            .addParams("access_token", token)
                            .build()
                            .execute();

                    // Results are posted to the main looper: 200 gives onSuccess(body), other
                    // codes give onFailed(code, message), and an IOException gives onFailed(-1,
                    // e), the same codes backupData uses.
                    final int code = response.getCode();
                    if(code == 200) {
                        final String body = response.getBody();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(body);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, new Exception(response.getMessage()));
                            }
                        });
                    }

                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(-1,e);
                        }
                    });
                }
            }
        });

    }


    /**
     * Shows the rating GuideDialog only when the stored isRated flag is false and the server's
     * /config reply turns the guide on.
     */
    public static void ratingGuide(final Activity activity, final String fbPageId) {
        // 不再提醒过 直接不提醒
        boolean isRated = PreferencesManagerUtils.getInstance(GameSdkApi.getContext()).getBoolean("isRated", false);
        PrintLog.d("isRated = " + isRated);
        if(isRated) return;

        // 请求接口判断是否推送
        getConfigs(IS_OPEN_RATING_GUIDE, new StringCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject res = new JSONObject(body);
                    boolean isOpen = res.optBoolean(IS_OPEN_RATING_GUIDE, false);
                    PrintLog.d("isOpen = " + isOpen);
                    if(isOpen) {
                        // The dialog is posted to the main looper because Android views must be
                        // shown from the UI thread, and getConfigs calls back without switching
                        // threads.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GuideDialog dialog = new GuideDialog(activity, fbPageId);
                                    dialog.show();
                            }
                        });
                    }

                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int stateCode, String errorInfo) {

            }
        });
    }


    /**
     * Asynchronous GET to /config with config_names passed as given; stringCallback is called
     * directly from the HttpClient result and is not posted to the main thread. Non-200 replies
     * pass their code and body to onFailure, and errors pass -1 with the exception message.
     */
    public static void getConfigs(String configs, final StringCallback stringCallback) {
        Request request = get().url(HTTPS_ACCOUNT_HOST)
                .path(CONFIG_URI)
                .addParams("config_names", configs)
                .build();

        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                final int code = response.getCode();
                 if(code == 200) {
                     String body = response.getBody();
                     stringCallback.onSuccess(body);
                 } else {
                     stringCallback.onFailure(response.getCode(), response.getBody());
                 }
            }

            @Override
            public void onError(final Exception e) {
                stringCallback.onFailure(-1, e.getMessage());
            }
        });

        HttpClient.getInstance().sendAsyncCall(asyncCall);
    }

    /**
     * Posts a UA statistics event whose body carries openid only when openId is non-empty and is
     * otherwise {}; the caller's HttpCallback receives the result unchanged.
     */
    public static void uaStatis(String openId, HttpCallback callback) {

        String devices = DeviceBase64.base64(GameSdkApi.sContext);
        JSONObject upStaticData = new JSONObject();
        if(!TextUtils.isEmpty(openId)) {
            try {
                upStaticData.put("openid", openId);
            } catch (JSONException e) {
            }
        }

        Request request = post().url(HTTPS_ACCOUNT_HOST)
                .path(UA_STATIS)
                .addHeader("Content-Type", "application/json")
                .addParams("device",devices)
                .content(upStaticData.toString())
                .build()
                ;

        AsyncCall asyncCall = new AsyncCall(request, callback);
        HttpClient.getInstance().sendAsyncCall(asyncCall);
    }

}
