// Stand-in for the Facebook SDK's FacebookActivity (its login and share screens; a sign-in and share
// service not available here). Nobody signs in or shares here: it answers RESULT_CANCELED at once,
// unless a test's own call set the next answer. Answers: an "error" extra is an error; RESULT_OK
// with "access_token" (an AccessToken) ends a login, with "post_id" a share, with the invite's
// result extras an invite.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_CONTENT = "content";

    private static int sResultCode = RESULT_CANCELED;
    private static Intent sResultData;

    /** For a test's own call: how the next screen answers. */
    public static synchronized void setNextResult(int resultCode, Intent data) {
        sResultCode = resultCode;
        sResultData = data;
    }

    /** The intent that login and the dialogs start for a result. */
    public static Intent intent(Context context, String action, Bundle content) {
        return new Intent(context, FacebookActivity.class).putExtra(EXTRA_ACTION, action).putExtra(EXTRA_CONTENT, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (FacebookActivity.class) {
            setResult(sResultCode, sResultData);
            sResultCode = RESULT_CANCELED;
            sResultData = null;
        }
        finish();
    }
}
