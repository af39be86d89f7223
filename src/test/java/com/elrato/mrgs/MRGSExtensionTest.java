/*
 * Exercises MRGSExtension through AirHost, which calls the extension's functions by name. The
 * checks cover the HTTP requests that a GameServer receives on /mrgs and the events recorded by
 * MyTracker. Init, activate, deactivate and a payment call are expected to produce session start,
 * session end and payment requests that share one 32-hex-digit session id. Tracker parameters
 * arrive as strings. Calls with bad arguments fail, report an error to the host and record no
 * event.
 */
package com.elrato.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.my.tracker.MyTracker;
import example.AirHost;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MRGSExtensionTest {

    /**
     * Polls every 20 ms for up to 5 seconds until at least count requests have reached /mrgs. It
     * then returns whatever arrived, so a shortfall shows up in the later asserts rather than
     * here.
     */
    private static List<GameServer.Received> mrgs(GameServer server, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.received("/mrgs").size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return server.received("/mrgs");
    }

    /**
     * Returns the first request whose action query parameter equals the given name, and fails the
     * test when none does. Requests are found by action because they may arrive in any order.
     */
    private static GameServer.Received action(List<GameServer.Received> requests, String action) {
        for (GameServer.Received request : requests) {
            if (action.equals(request.query.get("action"))) {
                return request;
            }
        }
        throw new AssertionError("no " + action);
    }

    /**
     * Passes only if the call throws a RuntimeException. A call that returns normally fails the
     * test with the function's name.
     */
    private static void callFailing(AirHost host, String function, Object... args) throws Exception {
        try {
            host.call(function, args);
            fail(function + " did not fail");
        } catch (RuntimeException expected) {
            // the runtime reports it as an ActionScript error
        }
    }

    @Test
    public void sessionsPaymentsAndTrackerEvents() throws Exception {
        GameServer server = AirHost.server();
        AirHost host = new AirHost(MRGSExtension.class.getName());
        host.call("InitFunction", "app-42", "s3cret");
        host.call("ActivateFunction");
        host.call("DeactivateFunction");
        host.call("SendPaymentInfoFunction", "{\"orderId\":\"GPA.1\"}", "c2lnbg==");

        List<GameServer.Received> requests = mrgs(server, 3);
        GameServer.Received start = action(requests, "SessionStart");
        GameServer.Received end = action(requests, "SessionEnd");
        assertEquals("app-42", start.query.get("appId"));
        // Takes the session id out of the start body so the end and payment bodies can be matched
        // against it. If no 32-hex-digit id is present, the whole body is kept and the next checks
        // fail.
        String session = start.body.replaceAll(".*session=([0-9a-f]{32}).*", "$1");
        assertTrue(end.body, end.body.contains("session=" + session));
        assertTrue(end.body, end.body.startsWith("duration="));
        // The payment body is form-encoded: the session id comes first, then the signature and the
        // JSON order data, both percent-encoded.
        assertEquals("session=" + session + "&signature=c2lnbg%3D%3D&signedData=%7B%22orderId%22%3A%22GPA.1%22%7D",
                action(requests, "GooglePayment").body);

        host.call("MyTrackerTrackEventFunction", "level_up", new JSONObject().put("level", 5).put("boss", "dragon"));
        MyTracker.TrackedEvent tracked = MyTracker.getTrackedEvents().get(0);
        assertEquals("level_up", tracked.name);
        // The integer 5 comes back as the string "5", so the tracker receives every parameter
        // value as a string.
        assertEquals(Map.of("level", "5", "boss", "dragon"), tracked.params);

        callFailing(host, "MyTrackerTrackEventFunction", "level_up", "{bad");
        assertTrue(host.await("error").startsWith("org.json.JSONException"));
        // Only one argument is given where two are expected, so indexing the arguments fails.
        callFailing(host, "SendPaymentInfoFunction", "only-the-data");
        assertTrue(host.await("error").startsWith("java.lang.ArrayIndexOutOfBoundsException"));
        // Neither failing call recorded anything, so only the first level_up event is kept.
        assertEquals(1, MyTracker.getTrackedEvents().size());
    }
}
