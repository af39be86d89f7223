/*
 * Tests the feedback screen's form checks and its sending. The submit helper fills the details and
 * contact fields, calls onSubmit and returns the latest toast. Five bad forms are each refused
 * with a toast, and nothing reaches /feedback. After a category is picked from the pop-up menu, a
 * form is accepted, a dialog shows while it is posted, and the screen finishes with a thank-you
 * toast once the main looper has run the reply.
 */
package com.zaltanex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import example.AirHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ZaltanexFeedbackActivityTest {

    /**
     * onSubmit gets null as its view. The returned text is the latest toast, which is an older one
     * if this submit showed none.
     */
    private static String submit(ZaltanexFeedbackActivity screen, String text, String contact) {
        ((EditText) screen.findViewById(R.id.container_setting_feedback)).setText(text);
        ((EditText) screen.findViewById(R.id.contact_setting_feedback)).setText(contact);
        screen.onSubmit(null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesBadFormsAndSendsAGoodOne() throws Exception {
        GameServer server = AirHost.server();
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        ZaltanexFeedbackActivity screen = Robolectric.buildActivity(ZaltanexFeedbackActivity.class).setup().get();

        // Empty details and empty contact get the prompt.
        assertEquals("Hi,say something?", submit(screen, "", ""));
        // "too short" is 9 characters, below the 10-character minimum for details.
        assertEquals("Details 10-500", submit(screen, "too short", ""));
        assertEquals("Contact 10-100", submit(screen, "", "a@b.c"));
        // 501 characters is one above the 500-character maximum for details.
        assertEquals("Details 10-500", submit(screen, "x".repeat(501), "me@mail.example"));
        // 101 characters is one above the 100-character maximum for contact, even though the
        // details are valid.
        assertEquals("Contact 10-100", submit(screen, "The game crashes", "m".repeat(101)));
        assertTrue(server.received("/feedback").isEmpty());

        screen.findViewById(R.id.setting_feedback_menu).performClick();
        assertTrue(screen.lPopOptionMenu.isShowing());
        // Picking item 2 selects the third entry, which is sent below as option "3".
        screen.lPopOptionMenu.performItemClick(2);
        assertEquals("Bugs or Crashes", ((TextView) screen.findViewById(R.id.setting_feedback_menu_select)).getText().toString());

        // With a category picked, this form is accepted even though its details are only 5
        // characters long.
        submit(screen, "crash", "player@mail.example");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + 5000;
        // The dialog stays up until the server reply is handled on the main looper, which is
        // pumped every 20 ms for up to 5 seconds.
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        JSONObject sent = new JSONObject(server.received("/feedback").get(0).body);
        // The options array holds the picked entry's number as a string.
        assertEquals("[\"3\"]", sent.getJSONArray("options").toString());
        assertEquals("crash", sent.getString("text"));
    }
}
