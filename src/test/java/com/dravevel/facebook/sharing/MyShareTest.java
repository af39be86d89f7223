/*
 * Drives the MyShare activity under Robolectric with an intent that carries a share model number
 * and a content link. With model 0 the activity is expected to register itself in
 * AirCommand.SHARE_ACTIVITY and launch a share screen for a result, with the link in the content
 * bundle. It stays open until that screen's result is handed back, and then it finishes. Models 1
 * and 2 launch nothing and stay open.
 */
package com.dravevel.facebook.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dravevel.facebook.AirCommand;
import com.facebook.FacebookActivity;
import example.AirHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyShareTest {

    /**
     * Builds and fully sets up a new MyShare, with the model under SHARE_MODEL and a fixed level
     * link under CONTENT_URL.
     */
    private static MyShare start(int model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyShare.class)
                .putExtra("SHARE_MODEL", model).putExtra("CONTENT_URL", "https://game.example/level/3");
        return Robolectric.buildActivity(MyShare.class, intent).setup().get();
    }

    @Test
    public void sharesTheLinkAndFinishesOnTheResult() throws Exception {
        MyShare share = start(0);
        assertSame(share, AirCommand.SHARE_ACTIVITY);
        ShadowActivity.IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("https://game.example/level/3",
                started.intent.getBundleExtra(FacebookActivity.EXTRA_CONTENT).getString("contentUrl"));
        assertFalse(share.isFinishing());

        // AirHost.run plays the started share screen. Its result code and data are then passed
        // back to MyShare as if the screen had returned, and that is what makes the activity
        // finish.
        android.app.Activity answering = AirHost.run(started.intent);
        shadowOf(share).receiveResult(started.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        assertTrue(share.isFinishing());
    }

    @Test
    public void photoAndVideoModelsShowNothing() {
        // Each of models 1 and 2 gets its own fresh activity, so a share started by one run cannot
        // hide the other.
        for (int model = 1; model <= 2; model++) {
            MyShare share = start(model);
            assertNull(shadowOf(share).getNextStartedActivityForResult());
            assertFalse(share.isFinishing());
        }
    }
}
