package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;

import example.AirHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginServerDownTest {

    @Test
    public void guestLoginGivesTheLocalOpenId() throws Exception {
        AirHost.stopServer();
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        JSONObject user = new JSONObject(host.call("guestLogin").getAsString());
        assertEquals(CalneNixExtensionTest.deviceId(), user.getString("openId"));
        assertEquals("", user.getString("accessToken"));
    }
}
