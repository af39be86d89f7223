/*
 * With the server stopped before init, guest login falls back to a local identity. The openid is
 * the device id itself, not the server's openid-device- form, and the access token is empty.
 * Feedback then reports onFailure through its listener event.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;

import example.AirHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @Test
    public void guestLoginGivesTheLocalOpenIdAndFeedbackFails() throws Exception {
        AirHost.stopServer();
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        JSONObject user = new JSONObject(host.call("guestLogin").getAsString());
        assertEquals(AirHost.DEVICE_ID, user.getString("openId"));
        assertEquals("", user.getString("accessToken"));

        host.call("feedback", new JSONArray().put("2"), "Progress was lost today", "me@mail.example", "f1");
        assertEquals("onFailure", host.await("FeedbackListener_f1"));
    }
}
