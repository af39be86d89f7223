// Stand-in for the Facebook SDK's login (a sign-in service, not available here). A login starts
// FacebookActivity for a result; its answer reaches the registered callback through
// CallbackManager.onActivityResult, and a successful one makes its token the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, (resultCode, data) ->
                CallbackManager.Registry.deliver(callback, resultCode, data, this::loggedIn));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(FacebookActivity.intent(activity, "login", null), REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(FacebookActivity.intent(activity, "login", null), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private LoginResult loggedIn(Intent data) {
        AccessToken accessToken = (AccessToken) data.getSerializableExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken);
    }
}
