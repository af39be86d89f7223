/*
 * Checks that sku details come from the installed billing catalogue and that promo codes are
 * redeemed through the server. Codes registered on the server with a sku and a type can be
 * redeemed by patcher once, and a redeemed code is acknowledged to the server afterwards.
 * patcherWithUI does the same through a dialog that checks the typed code before sending it.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import example.AirHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SkuDetailsAndCodesTest {

    @Test
    public void skuDetailsComeFromTheCatalogueAndCodesFromTheServer() throws Exception {
        GameServer server = AirHost.server();
        server.addCode("PC_WELCOME2026", "gem_10", "gift");
        server.addCode("CP_SECOND12345", "gem_50", "reward");
        AirHost.installBilling().addProduct(PayTest.GEM);
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        host.await("initResult_g1");
        host.call("guestLogin");

        host.call("getSkuDetail", "gem_10", "s1");
        JSONObject detail = new JSONObject(host.await("skuDetail_s1")).getJSONObject("skuDetail");
        assertEquals("gem_10", detail.getString("sku"));
        assertEquals(990000, detail.getLong("priceAmountMicros"));
        host.call("getSkuDetails", new JSONArray().put("gem_10").put("gem_unknown"), "s2");
        // An unknown sku is left out of a batch answer. Asking for it alone gives an event holding
        // only errorString "4".
        assertEquals(1, new JSONObject(host.await("skuDetails_s2")).getJSONArray("skuDetails").length());
        host.call("getSkuDetail", "gem_unknown", "s3");
        assertEquals("{\"errorString\":\"4\"}", new JSONObject(host.await("skuDetail_s3")).toString());

        host.call("patcher", PayTest.OPENID, "PC_WELCOME2026", "c1");
        JSONObject redeemed = new JSONObject(host.await("PatcherListener_c1"));
        assertEquals("gift", redeemed.getString("codeType"));
        assertEquals("gem_10", redeemed.getJSONObject("orderInfo").getString("sku"));
        // codeType carries the code's type on success and the failure reason otherwise:
        // PATCH_CODE_HAS_CONSUMED for a second use, INVALID_CODE for an unknown code.
        host.call("patcher", PayTest.OPENID, "PC_WELCOME2026", "c2");
        assertEquals("PATCH_CODE_HAS_CONSUMED", new JSONObject(host.await("PatcherListener_c2")).getString("codeType"));
        host.call("patcher", PayTest.OPENID, "PC_NOSUCHCODE1", "c3");
        assertEquals("INVALID_CODE", new JSONObject(host.await("PatcherListener_c3")).getString("codeType"));
        // The acknowledgement is sent asynchronously after the successful redemption, so it is
        // polled for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (server.received("/v1/consumablecode/consumption/acknowledgement").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.received("/v1/consumablecode/consumption/acknowledgement").get(0).body.contains("PC_WELCOME2026"));

        host.call("patcherWithUI", PayTest.OPENID, "c4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(com.zaltanex.gamesdk.R.id.patchCode);
        // PC_short is rejected inside the dialog with a toast. The consumption count stays at the
        // three patcher calls above, and the dialog stays open.
        code.setText("PC_short");
        dialog.findViewById(com.zaltanex.gamesdk.R.id.patcher).performClick();
        assertEquals("please input right promo code", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.received("/v1/consumablecode/consumption").size());
        assertTrue(dialog.isShowing());
        // A valid code is redeemed and reported under c4. Once the main looper runs, the dialog
        // closes and shows a success toast.
        code.setText("CP_SECOND12345");
        dialog.findViewById(com.zaltanex.gamesdk.R.id.patcher).performClick();
        assertEquals("reward", new JSONObject(host.await("PatcherListener_c4")).getString("codeType"));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("You have successfully redeemed your code.", ShadowToast.getTextOfLatestToast());
    }
}
