/*
 * Wraps the Facebook SDK for a game SDK: a login that trades the Facebook user id for the game's
 * own token and openid, link, photo and invite dialogs, a friends query, permission checks and
 * opening a Facebook page. Every login, permission and dialog flow registers its callback on the
 * shared sCallbackManager. So init must run before them, and the host activity must pass its
 * onActivityResult arguments to loginResultHandler, or those callbacks never fire. Network and
 * conversion work runs on ExecutorHelper threads, with most results posted back to the main
 * thread. Login, share and invite outcomes also upload statistics points through Protocol104T574.
 */
package com.zaltanex.gamesdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import com.zaltanex.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookInviteCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookLoginCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookShareCallback;
import com.zaltanex.gamesdk.http.ExecutorHelper;
import com.zaltanex.gamesdk.operation.authorize.Oauth2;
import com.zaltanex.gamesdk.operation.openid.OpenId;
import com.zaltanex.gamesdk.statistics.Protocol104T574;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only facade; all state lives in the shared callback manager and the Facebook SDK
 * singletons it calls.
 */
public class FacebookSdkManager {

    static final String TAG = "facebook";

    static final String AVATAR_FORMAT = "http://graph.facebook.com/%s/picture";

    private static final String PERMISSION_PUBLIC_PROFILE = "public_profile";

    private static final String PERMISSION_USER_FRIENDS = "user_friends";

    private static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    private static final String OBJECT_PARAM = "object";

    /**
     * Created by init and shared by login, the permission requests and every dialog; it stays null
     * until init runs.
     */
    public static CallbackManager sCallbackManager;

    /**
     * A second call replaces the manager, so callbacks registered on the previous one no longer
     * receive forwarded results.
     */
    public static void init(Context context) {
        sCallbackManager = CallbackManager.Factory.create();
        PrintLog.d(TAG, "facebook init success");
    }

    private static final int LOGIN_CODE_IS_LOGIN = 0;
    private static final String LOGIN_ERROR_IS_LOGIN = "isLoggedIn";

    /**
     * Failure codes passed to FacebookLoginCallback.onFailure: 1 when the game server returns no
     * token, 2 when no openid comes back, 3 for a Facebook SDK error.
     */
    private static final int LOGIN_CODE_OPENID_ERROR = 2;
    private static final String OPENID_ERROR = "openid is null";

    private static final int LOGIN_CODE_TOKEN_ERROR=1;
    private static final String TOKEN_ERROR="token is null";

    private static final int LOGIN_CODE_OTHER = 3;

    /**
     * Failure code given to getFriends listeners when there is no Facebook session.
     */
    private static final int IS_NOT_LOGIN = -1;


    /**
     * With an existing session this skips the Facebook dialog and goes straight to the server
     * exchange in loginWithAccessToken. Otherwise it starts the Facebook login, and the result
     * arrives through sCallbackManager once loginResultHandler forwards the activity result.
     */
    public static void login(final Activity activity, final FacebookLoginCallback facebookLoginCallback) {

        if (FacebookSdkHelper.isLoggedIn()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            loginWithAccessToken(activity, accessToken, facebookLoginCallback);
            return;
        }

        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                loginWithAccessToken(activity, accessToken, facebookLoginCallback);
            }

            // Cancelling uploads login option "3"; starting the login uploads "1" below.
            @Override
            public void onCancel(){
                //三方登录选择统计点
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.third_login_opt,
                            "3");
                if (facebookLoginCallback != null) {
                    facebookLoginCallback.onCancel();
                }
            }

            // SDK errors report code 3 with the exception message and, unlike the server-side
            // failures, upload no statistics and do not log out.
            @Override
            public void onError(FacebookException exception){
                PrintLog.d(TAG, "FacebookException : " + exception.getMessage());
                if (facebookLoginCallback != null) {
                    facebookLoginCallback.onFailure(LOGIN_CODE_OTHER, exception.getMessage());
                }
            }
        });

        // Asks only for the read permissions public_profile and user_friends.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION_PUBLIC_PROFILE,PERMISSION_USER_FRIENDS));

        //三方登录选择统计点
        Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.third_login_opt,
                "1");
    }

    /**
     * Clears the Facebook session; loginWithAccessToken calls it when the server exchange fails,
     * so a failed exchange does not leave the session in place.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Call it from the host activity's onActivityResult; it is the only path by which login,
     * permission, share and invite callbacks get their results. Before init it does nothing.
     */
    public static void loginResultHandler(int requestCode, int resultCode, Intent data) {

        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
            PrintLog.d(TAG,"requestCode = "+requestCode+",resultCode = "+resultCode);
        }
    }


    /**
     * The outcome reaches the callback registered through FacebookSdkHelper on the shared manager,
     * once loginResultHandler forwards the activity result.
     */
    public static void facebookRequestPublishPermissions(Activity activity, List<String> permissions, FacebookPermissionRequestCallback callback) {
        FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    /**
     * Same flow as the publish request, but for read permissions.
     */
    public static void facebookRequestReadPermissions(Activity activity, List<String> permissions, FacebookPermissionRequestCallback callback) {
        FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Shows a link share dialog built from a title, a description, an image URL and a content URL,
     * reporting through the given callback.
     */
    public static void share(Activity activity, String contentTitle, String contentDescription, String imageUrl, String appLinkUrl,
                             final FacebookShareCallback facebookShareCallback) {

        final ShareDialog shareDialog = new ShareDialog(activity);
        // Success, cancel and error upload facebook_share states "1", "3" and "0" before reaching
        // the caller's callback.
        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "1");
                if (facebookShareCallback != null) {
                    facebookShareCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "3");
                if (facebookShareCallback != null) {
                    facebookShareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "0");
                PrintLog.d(TAG, "Facebook share error: " + error.getMessage());
                if (facebookShareCallback != null) {
                    facebookShareCallback.onFailure(error.getMessage());
                }
            }
        });

        // When the dialog cannot show, the failure is reported at once on the calling thread and
        // no statistics are uploaded.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setImageUrl(Uri.parse(imageUrl))
                    .setContentUrl(Uri.parse(appLinkUrl))
                    .build();
            shareDialog.show(linkContent);
        } else if (facebookShareCallback != null) {
            facebookShareCallback.onFailure("share dialog can not show");
        }

    }

    /**
     * Same callback and statistics flow as share, but posts one bitmap as photo content.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap,
                                   final FacebookShareCallback facebookShareCallback) {
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "1");
                if (facebookShareCallback != null) {
                    facebookShareCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "3");
                if (facebookShareCallback != null) {
                    facebookShareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_share,
                        "0");
                PrintLog.d(TAG, "Facebook share error: " + error.getMessage());
                if (facebookShareCallback != null) {
                    facebookShareCallback.onFailure(error.getMessage());
                }
            }
        });

        // Gives the same immediate failure as share, with no upload, when photo content cannot be
        // shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else if (facebookShareCallback != null) {
            facebookShareCallback.onFailure("share dialog can not show");
        }

    }

    /**
     * Shows an app invite dialog with the given app link and preview image; outcomes upload
     * facebook_invite states "1", "3" and "0".
     */
    public static void invite(Activity activity, String appLinkUrl, String imageUrl,
                              final FacebookInviteCallback facebookInviteCallback) {

        final AppInviteDialog dialog = new AppInviteDialog(activity);
        dialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {

            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_invite,
                        "1");
                if (facebookInviteCallback != null) {
                    facebookInviteCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_invite,
                        "3");
                if (facebookInviteCallback != null) {
                    facebookInviteCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.facebook_invite,
                        "0");
                PrintLog.d(TAG, "Facebook share error: " + error.getMessage());
                if (facebookInviteCallback != null) {
                    facebookInviteCallback.onFailure(error.getMessage());
                }
            }

        });

        // When invites are unavailable, the failure is reported at once with no upload.
        if (AppInviteDialog.canShow()) {
            AppInviteContent inviteContent = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(imageUrl)
                    .build();
            dialog.show(inviteContent);
        } else if (facebookInviteCallback != null) {
            facebookInviteCallback.onFailure("invite dialog can not show");
        }

    }

    /**
     * Fetches the user's friends with their id and name and passes them to the listener as
     * ZaltanexUser objects. Failure codes are -1 when not logged in, 404 when the response has no
     * array, 402 for FacebookGetFriendsException, and 400 for a null list or any other exception.
     * A null listener returns before any request is made.
     */
    public static void getFriends(final FacebookGetFriendsCallback listener) {
        if (listener == null) {
            return;
        }
        if (!FacebookSdkHelper.isLoggedIn()) {
            listener.onFailure("please login before getFriends", IS_NOT_LOGIN);
            PrintLog.d(TAG, "please login before getFriends");
            return;
        }
        final GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray,
                                            GraphResponse graphResponse) {
                        // A null array fails with 404 directly on the thread running this
                        // callback, not through the main handler.
                        if (jsonArray != null) {

                            final Handler handler = new Handler(
                                    Looper.getMainLooper());

                            PrintLog.d(TAG, "jsonArray: "
                                    + jsonArray.toString());

                            // Saving and converting run off the callback thread; every result of
                            // this branch is posted through the main-looper handler.
                            ExecutorHelper.INSTANCE.execute(new Runnable() {

                                @Override
                                public void run() {
                                    // Saving comes before conversion, so a conversion failure
                                    // still leaves the saved data in place. If saving throws,
                                    // conversion is skipped.
                                    try {
                                        //先保存数据
                                        FacebookSdkHelper.saveFriendsOpenIds(jsonArray);

                                        //返回数据
                                        List<ZaltanexUser> zaltanexUsers = FacebookSdkHelper.getFriendsOpenId(jsonArray);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (zaltanexUsers == null) {
                                                    PrintLog.e(TAG, "服务器异常: 400");
                                                    listener.onFailure("服务器异常", 400);
                                                } else {
                                                    PrintLog.d(TAG, "onSuccess");
                                                    listener.onSuccess(zaltanexUsers);
                                                }

                                            }
                                        });
                                    } catch (final FacebookGetFriendsException e) {
                                        // Caught before the generic handler, so it maps to 402
                                        // rather than 400.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onFailure(e.getMessage(), 402);
                                            }
                                        });
                                    } catch (final Exception e) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onFailure(e.getMessage(), 400);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            PrintLog.e(TAG, "jsonArray is null: 404");
                            listener.onFailure("jsonArray is null", 404);
                        }
                    }
                });
        // Limits each friend entry to the id and name fields.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);

        // The request is always started on the main thread: when the caller's thread is not named
        // "main", executeAsync is posted to the main looper.
        String currentThread = Thread.currentThread().getName();
        PrintLog.d(TAG, "currentThread : " + currentThread);
        if (!"main".equals(currentThread)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        } else {
            request.executeAsync();
        }
    }

    /**
     * True only when a current token exists and has been granted every listed permission; an empty
     * list therefore returns true whenever a token exists.
     */
    public static boolean checkPermissions(List<String> permissions) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null){
            PrintLog.d(TAG, "facebook permissions："+accessToken.getPermissions());
        }

        return accessToken != null && accessToken.getPermissions().containsAll(permissions);
    }


    /**
     * On an executor thread, this trades the Facebook user id for the game's token, then for an
     * openid, and reads the profile fields, before reporting on the UI thread. An empty token
     * fails with code 1 and an empty openid with code 2; both upload a third_login_state failure
     * and log out.
     */
    private static void loginWithAccessToken(Activity activity, final AccessToken accessToken, final FacebookLoginCallback facebookLoginCallback) {
        final String uid = accessToken.getUserId();

        PrintLog.d(TAG, "facebook Permissions："+accessToken.getPermissions());
        PrintLog.d(TAG, "facebook DeclinedPermissions："+accessToken.getDeclinedPermissions());
        ExecutorHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final String token = Oauth2.facebookAuthorize(uid);
                if (!TextUtils.isEmpty(token)) {
                    final String openid = OpenId.openIdWithHttp(token);
                    JSONObject userInfo = FacebookSdkHelper.getUserInfo(accessToken);

                    ZaltanexUser zaltanexUser = new ZaltanexUser();

                    zaltanexUser.setAccessToken(token);

                    // If id or name is missing, getString throws. Both setters come after both
                    // reads, so neither is applied, leaving the user with only the token and,
                    // later, the openid.
                    if (userInfo != null) {
                        try {
                            String id = userInfo.getString("id");
                            String name = userInfo.getString("name");
                            String avatarUrl = String.format(AVATAR_FORMAT, id);

                            zaltanexUser.setName(name);
                            zaltanexUser.setAvatarUrl(avatarUrl);
                            zaltanexUser.setFacebookId(id);

                            PrintLog.d(TAG, "id : " + id + ",name : " + name + ",avatarUrl : " +
                                    avatarUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    final ZaltanexUser finalZaltanexUser = zaltanexUser;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs only an openid; the name, avatar and Facebook id may
                            // still be unset.
                            if (!TextUtils.isEmpty(openid)) {
                                //三方登陆结果统计点
                                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.third_login_state,
                                        "1");
                                // The openid is set only when a callback exists, just before the
                                // user is handed over.
                                if (facebookLoginCallback != null) {
                                    finalZaltanexUser.setOpenId(openid);
                                    facebookLoginCallback.onSuccess(finalZaltanexUser);
                                }
                            } else {
                                if (facebookLoginCallback != null) {
                                    facebookLoginCallback.onFailure(LOGIN_CODE_OPENID_ERROR,OPENID_ERROR);
                                }
                                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.third_login_state,
                                        "0",LOGIN_CODE_OPENID_ERROR,OPENID_ERROR);
                                //登录三方失败
                                logout();
                            }
                        }
                    });
                } else {

                    // A missing token is reported on the UI thread, uploading the failure before
                    // calling back and then logging out.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //三方登陆结果统计点
                            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.third_login_state,
                                    "0",LOGIN_CODE_TOKEN_ERROR,TOKEN_ERROR);
                            if (facebookLoginCallback != null) {
                                facebookLoginCallback.onFailure(LOGIN_CODE_TOKEN_ERROR,TOKEN_ERROR);
                            }
                            logout();
                        }
                    });

                }
            }
        });
    }

    public static void startFBPage(Activity activity, String fbPageId) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId));
            activity.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + fbPageId));
            activity.startActivity(intent);
        }
    }

}
