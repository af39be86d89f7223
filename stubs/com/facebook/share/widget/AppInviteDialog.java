// Stand-in for the Facebook SDK's app invite dialog (not available here): show starts
// FacebookActivity for a result; the answer reaches the registered callback through
// CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 0xface + 5;

    private final Activity activity;

    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fixed true in this stub; the SDK checks whether a native dialog or web fallback can show.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, (resultCode, data) ->
                CallbackManager.Registry.deliver(callback, resultCode, data, answer -> new Result(answer.getExtras())));
    }

    public void show(AppInviteContent content) {
        activity.startActivityForResult(FacebookActivity.intent(activity, "invite", content.getFields()), REQUEST_CODE);
    }
}
