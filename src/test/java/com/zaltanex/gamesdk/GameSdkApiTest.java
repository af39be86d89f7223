/*
 * Tests GameSdkApi against a GameServer reached through AirHost. Before each test the SDK is
 * initialized, a guest is signed in, and the guest's openId is read from the user's Gson JSON
 * form. Backup, restore and config reads answer through callbacks. Each callback completes a
 * CompletableFuture, and await drains it while pumping the main looper. Device info, its URL-safe
 * Base64 form, the channel fallback to resources, login status and test mode are checked
 * synchronously.
 */
package com.zaltanex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import example.AirHost;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkApiTest {
    private GameServer server;
    private String openId;

    @Before
    public void signIn() throws Exception {
        server = AirHost.server();
        // An AirHost is built for CalneNixExtension before init. Only the side effects of building
        // it are needed, so the object is not kept.
        new AirHost(calnenix.com.funbillingext.CalneNixExtension.class.getName());
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        ZaltanexUser user = GameSdkApi.guestLogin();
        // The openId is read from the user's Gson JSON form under the openId key.
        openId = new JSONObject(new com.google.gson.Gson().toJson(user)).getString("openId");
    }

    /**
     * While the future is pending, runs queued main-looper tasks every 20 ms for up to 5 seconds,
     * then waits at most one more second. Callbacks posted to the main looper run only when it is
     * idled, so a plain get would time out.
     */
    private static <T> T await(CompletableFuture<T> outcome) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!outcome.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return outcome.get(1, TimeUnit.SECONDS);
    }

    private static BackupDataCallback backupCallback(CompletableFuture<String> outcome) {
        return new BackupDataCallback() {
            @Override
            public void onSuccess(String data) {
                outcome.complete(data);
            }

            @Override
            public void onFailed(int resultCode, Exception e) {
                // A failure still completes the future, with text such as "failed 500". The later
                // JSON parsing then fails instead of the test hanging.
                outcome.complete("failed " + resultCode);
            }
        };
    }

    @Test
    public void backupThenGetBackupDataAndConfigs() throws Exception {
        CompletableFuture<String> stored = new CompletableFuture<>();
        GameSdkApi.backupData(openId, "progress", 3, new JSONObject().put("level", 12), backupCallback(stored));
        await(stored);
        CompletableFuture<String> restored = new CompletableFuture<>();
        // Two names are requested but only progress was stored, and the first entry of data is
        // expected to be it.
        GameSdkApi.getBackupData("progress,other", backupCallback(restored));
        JSONObject entry = new JSONObject(await(restored)).getJSONArray("data").getJSONObject(0);
        assertEquals("progress", entry.getString("name"));
        assertEquals(3, entry.getInt("version"));
        // The stored JSON comes back as a string inside content and has to be parsed again.
        assertEquals(12, new JSONObject(entry.getString("content")).getInt("level"));

        server.setConfig("max_level", 40);
        CompletableFuture<String> configs = new CompletableFuture<>();
        GameSdkApi.getConfigs("max_level,unknown", new StringCallback() {
            @Override
            public void onSuccess(String data) {
                configs.complete(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                configs.complete("failed " + code);
            }
        });
        // Only the known key comes back and unknown is left out. The trim allows trailing
        // whitespace in the reply.
        assertEquals("{\"max_level\":40}", await(configs).trim());
    }

    @Test
    public void deviceInfoLoginStatusAndTestMode() throws Exception {
        JSONObject device = new JSONObject(GameSdkApi.getDeviceInfo(false));
        assertEquals(AirHost.DEVICE_ID, device.getString("did"));
        assertEquals("200", device.getString("channel"));
        String encoded = GameSdkApi.getDeviceInfo(true);
        // The encoded form is the same JSON as the plain form, in URL-safe Base64.
        assertEquals(device.toString(), new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
        // An app whose manifest declares no meta-data: the channel comes from the resources.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
        // With the manifest meta-data set to null, the channel is still 200, now read from the
        // resources.
        assertEquals("200", new JSONObject(GameSdkApi.getDeviceInfo(false)).getString("channel"));

        assertTrue(GameSdkApi.loginStatus(openId));
        assertFalse(GameSdkApi.loginStatus("openid-of-someone-else"));
        // An empty openId counts as not logged in, just like another user's id.
        assertFalse(GameSdkApi.loginStatus(""));

        assertFalse(GameSdkApi.isTest());
        GameSdkApi.enableTest(true);
        assertTrue(GameSdkApi.isTest());
        // Turning test mode on shows a toast with exactly this text.
        assertEquals("测试环境", ShadowToast.getTextOfLatestToast());
    }
}
