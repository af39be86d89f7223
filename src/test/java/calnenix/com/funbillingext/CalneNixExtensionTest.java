/*
 * Checks the normal startup path: with billing installed, init reports completion and success, and
 * guest login obtains an openid and access token from the server. The setup method gives each test
 * a fresh server, billing and host, and runs init there.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.AirHost;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CalneNixExtensionTest {
    private GameServer server;
    private AirHost host;

    @Before
    public void initialize() throws Exception {
        server = AirHost.server();
        AirHost.installBilling();
        host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
    }

    /**
     * Collects the events the host received since the last read as "code level" strings. Debug
     * events are skipped so that assertions see only results.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (String[] event : host.newEvents()) {
            if (!event[0].equals("debug")) {
                codes.add(event[0] + " " + event[1]);
            }
        }
        return codes;
    }

    /**
     * Reads the device id the SDK persisted in its game_sdk_machine preferences; the server's
     * openid is built from it.
     */
    static String deviceId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_sdk_machine", 0).getString("device_id", null);
    }

    @Test
    public void initSetsUpBillingAndGuestLoginGetsTheServersOpenId() throws Exception {
        // Idling the main looper delivers the init events that were posted to it before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("initComplete initComplete", "initResult_g1 Success"), codes());

        JSONObject user = new JSONObject(host.call("guestLogin").getAsString());
        assertEquals("openid-device-" + deviceId(), user.getString("openId"));
        assertTrue(user.getString("accessToken").startsWith("token-"));
        assertEquals("game-sdk-client/1.0", server.received("/oauth2/authorize").get(0).headers.get("user-agent"));

        String faq = host.call("getFAQAddress").getAsString();
        // Only the prefix is compared because a device value follows the device= parameter.
        assertTrue(faq, faq.startsWith(server.url() + "/faq?client_id=placeholder-client-id&device="));
    }
}
