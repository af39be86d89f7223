// Stand-in for the Facebook SDK's share dialog (a share service, not available here): show starts
// FacebookActivity for a result with the content's fields; the answer reaches the registered
// callback through CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 2;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, (resultCode, data) ->
                CallbackManager.Registry.deliver(callback, resultCode, data,
                        answer -> new Sharer.Result(answer.getStringExtra(FacebookActivity.EXTRA_POST_ID))));
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(FacebookActivity.intent(activity, "share", content.getFields()), REQUEST_CODE);
    }
}
