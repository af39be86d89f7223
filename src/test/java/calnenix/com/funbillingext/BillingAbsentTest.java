/*
 * Runs init without installing billing, so the host reports initResult Fail. A later pay after
 * guest login, for the device's own openid, then fails with mResponse 5000 in its payResult event.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;

import example.AirHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingAbsentTest {

    @Test
    public void initReportsFailAndPayFailsWith5000() throws Exception {
        AirHost.server();
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        assertEquals("Fail", host.await("initResult_g1"));
        host.call("guestLogin");
        host.call("pay", PayTest.OPENID, "gem_10", "x", "o1", "p1");
        JSONObject failure = new JSONObject(host.await("payResult_p1"));
        assertEquals(5000, failure.getJSONObject("payResult").getInt("mResponse"));
    }
}
