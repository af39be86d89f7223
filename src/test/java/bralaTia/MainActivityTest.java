/*
 * Robolectric tests of MainActivity's Facebook flow, checked through the messages it logs under
 * ExConsts.TAG. Each test builds the activity with setup(), which runs its start-up through
 * resume. The activity has then already started a share for a result. The tests answer the
 * requests it started, then check which callback logged what and whether the activity finishes. A
 * fixed package signature is set before each test, and the static current access token is cleared
 * after each one.
 */
package bralaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import example.AirHost;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signTheApp() {
        // The platform's part: an installed app is signed, here with the bytes 30 82 01 02.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("30820102")};
    }

    @After
    public void signOut() {
        // The current token is static, so a token set by one test would otherwise still be current
        // in the next.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Keeps only messages under ExConsts.TAG, in logging order; within a test each call returns
     * every line logged so far.
     */
    private static List<String> log() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExConsts.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The platform's part: runs the activity that main started for a result and hands the result back. */
    private static void answer(Activity main, ShadowActivity.IntentForResult started) throws Exception {
        Activity answering = AirHost.run(started.intent);
        // receiveResult finds the request code by matching this intent against those main started
        // for a result, so the intent must be the one taken from main.
        shadowOf(main).receiveResult(started.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    @Test
    public void startsLogsStateShowsLikeAndSharesCancelled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> log = log();
        // The hash line must be the very first message. The other lines are only checked for
        // presence, in any order.
        assertEquals("hashKey = wZH1bhG4p2BmnjZ7hSHGlkX9W8o=", log.get(0));
        assertTrue(log.contains("getSdkVersion = stand-in"));
        assertTrue(log.contains("isInitialized = true"));
        assertTrue(log.contains("is login? NO"));
        // Expects the LikeView as the first child of the content frame.
        LikeView like = (LikeView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Like", like.getText().toString());

        // getNextStartedActivityForResult also removes the request from the queue, so the next
        // call returns the request started after it.
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("http://www.sample-site.example",
                share.intent.getBundleExtra(FacebookActivity.EXTRA_CONTENT).getString("contentUrl"));
        // No result was set with setNextResult, and main is expected to log a cancelled share and
        // then finish.
        answer(main, share);
        assertTrue(log().contains(ExConsts.SHARING_CANCELED));
        assertTrue(main.isFinishing());
    }

    @Test
    public void sharedResultReachesTheShareCallback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before answer, so the answering FacebookActivity returns RESULT_OK with post id
        // "post1". The expected log line joins SHARING_DONE and that id.
        FacebookActivity.setNextResult(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "post1"));
        answer(main, shadowOf(main).getNextStartedActivityForResult());
        assertTrue(log().contains(ExConsts.SHARING_DONE + " postId = post1"));
    }

    @Test
    public void signedInUserIsLoggedOut() {
        // An expiry at Long.MAX_VALUE keeps the token valid, so MainActivity finds a signed-in
        // user when it starts.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb1", Collections.<String>emptyList(), new Date(Long.MAX_VALUE)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(log().contains("is login? YES"));
        // After logging the signed-in state, MainActivity logs the user out, which leaves no
        // current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginResultReachesTheLoginCallback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the share request off the queue first, so the next request read is the login.
        shadowOf(main).getNextStartedActivityForResult();
        LoginManager.getInstance().logInWithReadPermissions(main, Collections.singletonList("public_profile"));
        AccessToken token = new AccessToken("token", "fb7", Collections.<String>emptyList(), new Date(Long.MAX_VALUE));
        FacebookActivity.setNextResult(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, token));
        answer(main, shadowOf(main).getNextStartedActivityForResult());
        assertTrue(log().contains(ExConsts.LOGIN_DONE + " user = fb7"));
        // Unlike a cancelled share, a completed login leaves the activity open.
        assertFalse(main.isFinishing());
    }
}
