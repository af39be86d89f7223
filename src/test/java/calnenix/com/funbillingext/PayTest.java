/*
 * Walks the purchase flow in a single test. For the device's openid, each pay places a preorder at
 * the server, reports it as an orderResult event and caches it as an incomplete order. It then
 * opens the billing purchase screen, whose answer decides the payResult event. The cases cover an
 * unpaid answer, a purchase that fails the signature check, completing a cached order the billing
 * query does not own, requests refused locally or by the server, and delivery of an order never
 * paid.
 */
package calnenix.com.funbillingext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.android.vending.billing.BillingServiceStandIn;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.pay.callback.DeliveryListener;
import example.AirHost;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

/**
 * One run of the game: the SDK keeps its pay state for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The openid the server issues to this device at guest login. Pay for any other openid is
     * refused locally with -1. BillingAbsentTest and SkuDetailsAndCodesTest use it too.
     */
    static final String OPENID = "openid-device-" + AirHost.DEVICE_ID;
    /**
     * A product entry in the billing catalogue's JSON form. Its price_amount_micros of 990000
     * comes back as priceAmountMicros in SkuDetailsAndCodesTest.
     */
    static final String GEM = "{\"productId\":\"gem_10\",\"type\":\"inapp\",\"price\":\"$0.99\","
            + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"10 gems\"}";

    private static JSONObject payResult(String level) throws Exception {
        // Takes the payResult object out of an event's level string.
        return new JSONObject(level).getJSONObject("payResult");
    }

    /** The pending order, which is cached just after the order event. */
    private static JSONObject pendingOrder(AirHost host) throws Exception {
        // Polls for up to five seconds because the order is cached only after the order event. If
        // it times out, getJSONObject(0) on the empty array throws.
        long end = System.currentTimeMillis() + 5000;
        JSONArray orders;
        while ((orders = new JSONArray(host.call("getIncompleteOrders").getAsString())).length() == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return orders.getJSONObject(0);
    }

    /**
     * Calls GameSdkApi.delivery directly and turns its listener result into a string: "success",
     * or the failure's message. The main looper is idled while waiting. If nothing arrives within
     * the five seconds plus one, get throws TimeoutException.
     */
    private static String delivery(String verificationId) throws Exception {
        CompletableFuture<String> outcome = new CompletableFuture<>();
        GameSdkApi.delivery(OPENID, verificationId, new DeliveryListener() {
            @Override
            public void onSuccess() {
                outcome.complete("success");
            }

            @Override
            public void onFailure(Exception e) {
                outcome.complete(e.getMessage());
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!outcome.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return outcome.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void ordersPendingOrdersPurchasesAndDelivery() throws Exception {
        GameServer server = AirHost.server();
        AirHost.installBilling().addProduct(GEM);
        AirHost host = new AirHost(CalneNixExtension.class.getName());
        host.call("init", true, "g1");
        assertEquals("Success", host.await("initResult_g1"));
        host.call("guestLogin");

        // A preorder at the server; the order is cached while the purchase screen is open, which
        // answers unpaid and drops it.
        host.call("pay", OPENID, "gem_10", "extra", "o1", "p1");
        JSONObject order = new JSONObject(host.await("orderResult_o1"));
        assertEquals("onOrderSuccess", order.getString("callback"));
        String verificationId = order.getJSONObject("orderInfo").getString("customerOrderId");
        assertEquals(verificationId, pendingOrder(host).getString("customerOrderId"));
        // Without a preset result, the purchase screen answers unpaid. That gives -1005 and
        // removes the cached order.
        assertTrue(host.answer());
        assertEquals(-1005, payResult(host.await("payResult_p1")).getInt("mResponse"));
        assertEquals("[]", host.call("getIncompleteOrders").getAsString());

        // A signed purchase still fails the signature check: nothing reaches the server's verification.
        BillingServiceStandIn.PurchaseActivity.setNextResult(Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_10\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        host.call("pay", OPENID, "gem_10", "extra", "o2", "p2");
        host.await("orderResult_o2");
        assertTrue(host.answer());
        assertEquals(-1003, payResult(host.await("payResult_p2")).getInt("mResponse"));
        assertTrue(server.received("/v2/payment/verification").isEmpty());

        // Completing a pending order finds the item not owned: failure with the query's result.
        host.call("pay", OPENID, "gem_10", "extra", "o3", "p3");
        host.await("orderResult_o3");
        // The cached order's JSON goes back under the new id p4, so its result arrives as
        // payResult_p4.
        host.call("completeOrder", pendingOrder(host).toString(), "p4");
        JSONObject notOwned = new JSONObject(host.await("payResult_p4"));
        assertEquals("onPayFailure", notOwned.getString("callback"));
        assertEquals(0, notOwned.getJSONObject("payResult").getInt("mResponse"));
        assertEquals("[]", host.call("getIncompleteOrders").getAsString());

        // No request for an openid the device does not hold; the server's refusal for an empty sku.
        int preorders = server.received("/v2/payment/verification/preorder").size();
        host.call("pay", "someone-else", "gem_10", "x", "o5", "p5");
        assertEquals(-1, payResult(host.await("payResult_p5")).getInt("mResponse"));
        assertEquals(preorders, server.received("/v2/payment/verification/preorder").size());
        // An empty sku does reach the server, which answers 5004 with a message starting
        // "productId is empty".
        host.call("pay", OPENID, "", "x", "o6", "p6");
        JSONObject refused = payResult(host.await("payResult_p6"));
        assertEquals(5004, refused.getInt("mResponse"));
        assertTrue(refused.getString("mMessage").startsWith("productId is empty"));

        // The order was never paid: its delivery is refused.
        assertEquals("the order was not verified as paid", delivery(verificationId));
        assertEquals("unknown verificationId", delivery("order-unknown"));
    }
}
