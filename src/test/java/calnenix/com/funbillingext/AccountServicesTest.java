/*
 * Drives the extension through an AirHost against a local GameServer in one sequence. Init and
 * guest login come first, because later calls such as feedback carry the openid that login
 * obtained from the server. The test then checks a diagnostic string, a feedback submission, the
 * rating prompt (gated by server config and a stored flag), ad statistics records posted to the
 * server, and event tracking through the AppsFlyer library.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import com.appsflyer.AppsFlyerLib;
import com.zaltanex.gamesdk.utils.PreferencesManagerUtils;
import com.zaltanex.gamesdk.widget.GuideDialog;
import example.AirHost;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    /**
     * Polls until the server has recorded at least count requests on path, or until five seconds
     * pass. Idling the main looper between checks lets callbacks posted to the main thread run. On
     * timeout it returns without failing, so the assertion that follows reports the problem.
     */
    private static void waitFor(GameServer server, String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.received(path).size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the body of the first /statistics request whose body starts with prefix, or null
     * when none does. Callers pass only the leading fields and then compare or null-check the full
     * body themselves.
     */
    private static String statistics(GameServer server, String prefix) {
        for (GameServer.Received record : server.received("/statistics")) {
            if (record.body.startsWith(prefix)) {
                return record.body;
            }
        }
        return null;
    }

    @Test
    public void testFeedbackRatingStatisticsAndTracking() throws Exception {
        GameServer server = AirHost.server();
        server.setConfig("is_open_rating_guide", true);
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        host.call("guestLogin");

        // The test call answers with a text summary of package and app info; only substrings of it
        // are checked.
        String test = host.call("test").getAsString();
        assertTrue(test, test.contains("packageName=com.zaltanex.gamesdk") && test.contains("str=1045")
                && test.contains("appInfo.metadata=Bundle"));

        host.call("feedback", new JSONArray().put("1"), "The game crashes on level 3", "me@mail.example", "f1");
        assertEquals("onSuccess", host.await("FeedbackListener_f1"));
        // The feedback body is JSON: options come back as the array passed in, and openid is the
        // server-issued one built from the device id.
        JSONObject feedback = new JSONObject(server.received("/feedback").get(0).body);
        assertEquals("[\"1\"]", feedback.getJSONArray("options").toString());
        assertEquals("openid-device-" + AirHost.DEVICE_ID, feedback.getString("openid"));

        // The rating prompt shows while the server's config says so, until the player declines.
        host.call("ratingGuide", "gamepage");
        waitFor(server, "/config", 1);
        long end = System.currentTimeMillis() + 5000;
        // The guide dialog is shown asynchronously after the config reply, so the main looper is
        // idled until it is the latest dialog.
        while (!(ShadowDialog.getLatestDialog() instanceof GuideDialog) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        GuideDialog prompt = (GuideDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining stores isRated as true in the SDK preferences. The second ratingGuide call
        // then sends no new /config request, which is why the count stays at 1.
        assertTrue(PreferencesManagerUtils.getInstance(RuntimeEnvironment.getApplication()).getBoolean("isRated", false));
        host.call("ratingGuide", "gamepage");
        assertEquals(1, server.received("/config").size());

        host.call("adShowStatic", "ad7");
        host.call("adClickStatic", "ad7");
        // Each ad call posts its own /statistics record asynchronously. After the first one
        // arrives, the loop also waits for the record with the a000 prefix.
        waitFor(server, "/statistics", 1);
        end = System.currentTimeMillis() + 5000;
        while (statistics(server, "105||1105||ad7||a000") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("105||1105||ad7||f000||1||||||||||||", statistics(server, "105||1105||ad7||f000"));
        assertTrue(statistics(server, "105||1105||ad7||a000") != null);

        // Only two of the three calls reach the library. A JSON object is tracked with its values,
        // and "{}" is tracked with null values. The malformed "{bad" instead produces an error
        // event carrying the JSONException text.
        host.call("afTrackEvent", "purchase", new JSONObject().put("value", 3).put("currency", "USD"));
        host.call("afTrackEvent", "levelUp", "{}");
        host.call("afTrackEvent", "levelUp", "{bad");
        List<AppsFlyerLib.TrackedEvent> tracked = AppsFlyerLib.getInstance().getTrackedEvents();
        assertEquals(2, tracked.size());
        assertEquals("purchase", tracked.get(0).name);
        assertEquals(Map.of("value", 3, "currency", "USD"), tracked.get(0).values);
        assertEquals("levelUp", tracked.get(1).name);
        assertNull(tracked.get(1).values);
        assertTrue(host.await("error").startsWith("org.json.JSONException"));
        assertEquals("{}", host.call("afGetConversionData").getAsString());
    }
}
