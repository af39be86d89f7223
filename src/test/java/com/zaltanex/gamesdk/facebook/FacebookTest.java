/*
 * Walks through the Facebook features of the SDK via AirHost and CalneNixExtension: login,
 * permission requests, share and invite dialogs, the page link, friends, and game data kept as
 * Graph objects. What each step sees depends on three things: the current AccessToken, the answers
 * set on GraphRequest, and the next result set on FacebookActivity. host.answer plays the launched
 * Facebook screen and delivers its result. Callbacks append to outcomes, which is compared and
 * cleared between steps. signOut clears the token after the test.
 */
package com.zaltanex.gamesdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import calnenix.com.funbillingext.CalneNixExtension;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import com.zaltanex.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookInviteCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.zaltanex.gamesdk.facebook.callback.FacebookShareCallback;
import com.zaltanex.gamesdk.operation.openid.OpenId;
import example.AirHost;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Holds the callback results in arrival order, written by the share, permission and invite
     * callbacks alike.
     */
    private final List<String> outcomes = new ArrayList<>();

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Builds a token for the given user id with two granted permissions and an expiry of
     * Long.MAX_VALUE. An empty id gives a token that the server refuses.
     */
    private static AccessToken token(String userId) {
        return new AccessToken("fb-token", userId, Arrays.asList("public_profile", "user_friends"), new Date(Long.MAX_VALUE));
    }

    /**
     * Each result becomes one short line, so a whole sequence of dialogs can be checked with one
     * assert.
     */
    private FacebookShareCallback shareCallback() {
        return new FacebookShareCallback() {
            @Override
            public void onSuccess(Sharer.Result result) {
                outcomes.add("shared " + result.getPostId());
            }

            @Override
            public void onFailure(String result) {
                outcomes.add("share failed " + result);
            }

            @Override
            public void onCancel() {
                outcomes.add("share cancelled");
            }
        };
    }

    private FacebookPermissionRequestCallback permissionCallback() {
        return new FacebookPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("granted");
            }

            @Override
            public void onFailure() {
                outcomes.add("refused");
            }
        };
    }

    @Test
    public void loginShareInviteFriendsAndData() throws Exception {
        GameServer server = AirHost.server();
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        // Every dialog below is launched from this activity, whose shadow records the intents it
        // starts.
        Activity activity = host.context.getActivity();
        host.call("init", true, "g1");
        host.call("guestLogin");

        // Nobody signed in: the login screen ends cancelled.
        host.call("facebookLogin");
        assertTrue(host.answer());
        assertEquals("onCancel", host.await("FacebookLoginCallback"));

        // A Facebook user: the server turns it into a game token and openid, Graph "me" gives the name.
        AccessToken.setCurrentAccessToken(token("fb7"));
        GraphRequest.setAnswer(HttpMethod.GET, "me", "{\"id\":\"fb7\",\"name\":\"Ann\"}");
        host.call("facebookLogin");
        JSONObject user = new JSONObject(host.await("FacebookLoginCallback"));
        // The openId comes from the server's reply for fb7, and the avatar URL is built from the
        // Facebook id.
        assertEquals("openid-facebook-fb7", user.getString("openId"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("http://graph.facebook.com/fb7/picture", user.getString("avatarUrl"));
        // The Facebook id is sent to the server under the openid query parameter.
        assertEquals("fb7", server.received("/authorize/facebook").get(0).query.get("openid"));
        // Permission checks read the current token's granted list: user_friends is in it and
        // publish_actions is not.
        assertTrue(GameSdkApi.checkFacebookPermissions(Arrays.asList("user_friends")));
        assertFalse(GameSdkApi.checkFacebookPermissions(Arrays.asList("publish_actions")));

        // The server refuses a user without an id: the failure form, and the user is logged out.
        AccessToken.setCurrentAccessToken(token(""));
        host.call("facebookLogin");
        assertEquals("onFailure code=1 error=token is null", host.await("FacebookLoginCallback"));
        // The failed login also clears the current token.
        assertNull(AccessToken.getCurrentAccessToken());

        // Permission requests go through the login screen.
        GameSdkApi.facebookReadPermissionsRequest(activity, Arrays.asList("user_friends"), permissionCallback());
        // No result is set for the read request, so it ends refused. The publish request is given
        // a token result and ends granted, which fixes the order of the outcomes.
        host.answer();
        FacebookActivity.setNextResult(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, token("fb7")));
        GameSdkApi.facebookPublishPermissionsRequest(activity, Arrays.asList("publish_actions"), permissionCallback());
        host.answer();
        assertEquals(Arrays.asList("refused", "granted"), outcomes);
        GameSdkApi.facebookLogout();
        assertNull(AccessToken.getCurrentAccessToken());
        outcomes.clear();

        // Shares and the invite: the dialog opens; its result reaches the callback.
        FacebookActivity.setNextResult(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "post9"));
        GameSdkApi.facebookShare(activity, "Title", "Text", "https://game.example/i.png", "https://game.example/app", shareCallback());
        // Peeking leaves the intent queued, so answer can still play it.
        Intent shared = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("https://game.example/app", shared.getBundleExtra(FacebookActivity.EXTRA_CONTENT).getString("contentUrl"));
        host.answer();
        // No result is set for the bitmap share, so it ends cancelled.
        GameSdkApi.facebookShareBitmap(activity, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), shareCallback());
        host.answer();
        // The invite result carries didComplete, which reaches the callback through the result
        // data.
        FacebookActivity.setNextResult(Activity.RESULT_OK, new Intent().putExtra("didComplete", true));
        GameSdkApi.facebookInvite(activity, "https://game.example/app", "https://game.example/i.png", new FacebookInviteCallback() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                outcomes.add("invited " + result.getData().getBoolean("didComplete"));
            }

            @Override
            public void onFailure(String result) {
                outcomes.add("invite failed");
            }

            @Override
            public void onCancel() {
                outcomes.add("invite cancelled");
            }
        });
        host.answer();
        assertEquals(Arrays.asList("shared post9", "share cancelled", "invited true"), outcomes);
        GameSdkApi.facebookPage(activity, "gamepage");
        // The page call starts a plain activity whose data URI is built from the page name.
        assertEquals("fb://page/gamepage", shadowOf(activity).getNextStartedActivity().getDataString());

        // Friends: the server knows the openid of those who signed in to the game.
        AccessToken.setCurrentAccessToken(token("fb7"));
        // Graph returns two friends. The server knows only fb7, so a single user is expected back.
        GraphRequest.setAnswer(HttpMethod.GET, "me/friends",
                "{\"data\":[{\"id\":\"fb7\",\"name\":\"Ann\"},{\"id\":\"fb9\",\"name\":\"Bob\"}]}");
        List<String> friends = new ArrayList<>();
        GameSdkApi.facebookGetFriends(new FacebookGetFriendsCallback() {
            @Override
            public void onSuccess(List<ZaltanexUser> beans) {
                for (ZaltanexUser friend : beans) {
                    friends.add(new com.google.gson.Gson().toJson(friend));
                }
            }

            @Override
            public void onFailure(String result, int responseCode) {
                friends.add("failed " + responseCode);
            }
        });
        // The friends callback runs on the main looper, which is pumped every 20 ms for up to 5
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        while (friends.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, friends.size());
        assertEquals("openid-facebook-fb7", new JSONObject(friends.get(0)).getString("openId"));
        // Every friend id is sent to the server in one comma-separated openids parameter.
        assertEquals("fb7,fb9", server.received("/facebook/users").get(0).query.get("openids"));

        // Game data kept as a Facebook object: created on first save, then read by its id.
        GraphRequest.setAnswer(HttpMethod.POST, "me/objects/fungamesdk:progress", "{\"id\":\"obj1\"}");
        GraphRequest.setAnswer(HttpMethod.GET, "obj1", "{\"title\":\"progress\",\"data\":{\"level\":12}}");
        String openId = OpenId.getOpenId();
        assertTrue(FacebookDataHelper.saveDataToFacebook("progress", openId, new JSONObject().put("level", 12)));
        assertEquals("{\"title\":\"progress\",\"data\":{\"level\":12}}", FacebookDataHelper.getDataFromFacebook("progress", openId));
        // Saving under an openId other than the signed-in one returns false.
        assertFalse(FacebookDataHelper.saveDataToFacebook("progress", "openid-of-someone-else", new JSONObject()));
        // Signed out, the Graph read fails: no data.
        AccessToken.setCurrentAccessToken(null);
        // A failed read comes back as an empty string.
        assertEquals("", FacebookDataHelper.getDataFromFacebook("progress", openId));
    }
}
