/*
 * Exercises the HTTP library against a local server. It covers request building and HMAC signing,
 * async calls through HttpClient, a read timeout inside a body, resolving cached host names
 * through the server's /resolve endpoint, and the monitor file that records responses and is then
 * uploaded. Each test takes the server from AirHost in setup.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import com.base.http.call.AsyncCall;
import com.base.http.dns.DNSUtils;
import com.base.http.report.ReportConstants;
import com.base.http.report.ReportUtil;
import com.base.http.request.Request;
import com.base.http.response.Response;
import example.AirHost;
import example.HangingServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpLibraryTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = AirHost.server();
    }

    /**
     * Computes an expected signature: HMAC-SHA256 keyed by the UTF-8 secret over the UTF-8 text,
     * encoded as URL-safe Base64 without padding.
     */
    private static String hmacSha256UrlSafe(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signedGetAndPostReachTheServer() throws Exception {
        Response get = new Request.Builder().url(server.url()).path("/feedback").addParams("ids", "1,2")
                .addHeader("X-Game", "g").sign(true, "X-Auth-Token", "s3cret").agent("game-sdk-client/1.0")
                .build().execute();
        assertEquals(200, get.getCode());
        // The last recorded /feedback request is the one just sent.
        GameServer.Received received = server.received("/feedback").get(server.received("/feedback").size() - 1);
        assertEquals("GET", received.method);
        assertEquals("1,2", received.query.get("ids"));
        assertEquals("g", received.headers.get("x-game"));
        assertEquals("game-sdk-client/1.0", received.headers.get("user-agent"));
        // The signed text is method, path, encoded query and body, joined by newlines. In the
        // query, the comma of 1,2 appears as %2C, while the server hands back the decoded value.
        assertEquals(hmacSha256UrlSafe("s3cret", "GET\n/feedback\nids=1%2C2\n"), received.headers.get("x-auth-token"));

        Response post = new Request.Builder().url(server.url()).path("/ua/statis").method(HttpMethod.POST)
                .content("{\"openid\":\"o1\"}").sign(true, "X-Auth-Token", "s3cret").build().execute();
        assertTrue(post.isSuccessful());
        received = server.received("/ua/statis").get(server.received("/ua/statis").size() - 1);
        assertEquals("POST", received.method);
        assertEquals("{\"openid\":\"o1\"}", received.body);
        // With no agent call the default user agent is sent; both sides are trimmed before
        // comparing.
        assertEquals(Request.DEFAULT_USER_AGENT.trim(), received.headers.get("user-agent").trim());
        // With no query, the third line is empty, giving two newlines between the path and the
        // body.
        assertEquals(hmacSha256UrlSafe("s3cret", "POST\n/ua/statis\n\n{\"openid\":\"o1\"}"), received.headers.get("x-auth-token"));
    }

    /**
     * Sends a GET for /config with config_names=a through HttpClient's async path. The future
     * completes with either the Response or the exception, so callers can assert on either.
     */
    private static CompletableFuture<Object> sendAsync(String url) {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        Request request = new Request.Builder().url(url).path("/config").addParams("config_names", "a").build();
        HttpClient.getInstance().sendAsyncCall(new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                outcome.complete(response);
            }

            @Override
            public void onError(Exception e) {
                outcome.complete(e);
            }
        }));
        return outcome;
    }

    @Test
    public void asyncCallsCompleteOrFail() throws Exception {
        server.setConfig("a", 7);
        Response response = (Response) sendAsync(server.url()).get(10, TimeUnit.SECONDS);
        assertEquals("{\"a\":7}", response.getBody().trim());
        // Binding port 0 and then closing the socket yields a port with nothing listening. The
        // connection is refused, and onError receives a ConnectException.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        Object refused = sendAsync("http://127.0.0.1:" + closed.getLocalPort()).get(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(refused), refused instanceof java.net.ConnectException);
    }

    @Test
    public void aBodyCutOffByAReadTimeoutIsAnErrorNotAResponse() throws Exception {
        // The reply declares 100 bytes but delivers fewer. With a 500 ms read timeout and no
        // retries, execute must throw SocketTimeoutException rather than return a Response.
        try (HangingServer hanging = new HangingServer("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"a\":1,\n")) {
            new Request.Builder().url(hanging.url()).path("/config").readtime(500).retrynum(0).build().execute();
            fail("a cut-off body came back as a response");
        } catch (java.net.SocketTimeoutException expected) {
            // the read timed out in the body
        }
    }

    @Test
    public void cachedHostsAreResolvedThroughTheDnsServer() throws Exception {
        DNSUtils.cache(false, "svc.test");
        // Taking the substring from the last ':' keeps the port together with its colon, for
        // example ":8080".
        String port = server.url().substring(server.url().lastIndexOf(':'));
        Response response = new Request.Builder().url("http://svc.test" + port).path("/ua/statis")
                .method(HttpMethod.POST).build().execute();
        assertEquals(200, response.getCode());
        assertEquals("svc.test", server.received("/resolve").get(0).query.get("name"));
        assertEquals(List.of("127.0.0.1"), DNSUtils.getDomainInfo("svc.test").getIps());
        // other.test was never cached, so no domain info exists for it.
        assertNull(DNSUtils.getDomainInfo("other.test"));
    }

    @Test
    public void monitorRecordsAreWrittenAndUploaded() throws Exception {
        // External storage is mounted and the upload list points at the server's /http/monitor
        // before HttpClient.init, so the monitor is set up with them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportConstants.sUploadUrlLinkedList.clear();
        ReportConstants.sUploadUrlLinkedList.add(server.url() + "/http/monitor");
        HttpClient.init(RuntimeEnvironment.getApplication());
        sendAsync(server.url()).get(10, TimeUnit.SECONDS);

        // The record file in the app's files directory is written asynchronously, so the test
        // polls for it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), ReportConstants.FILE_NAME);
        long end = System.currentTimeMillis() + 5000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONArray records = new org.json.JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONArray(ReportConstants.HTTP_RESULT_ARRAY);
        assertEquals(server.url() + "/config", records.getJSONObject(0).getString(ReportConstants.URI));
        assertEquals(200, records.getJSONObject(0).getInt(ReportConstants.STATUS_CODE));
        // A later record rewrites the file; the earlier small body stays.
        String body = records.getJSONObject(0).getString(ReportConstants.RESPONSE_BODY);
        // A second request, to /other, adds a record; the loop rereads the file until it holds two
        // records.
        sendAsync(server.url() + "/other").get(10, TimeUnit.SECONDS);
        end = System.currentTimeMillis() + 5000;
        while (records.length() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            records = new org.json.JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray(ReportConstants.HTTP_RESULT_ARRAY);
        }
        assertEquals(body, records.getJSONObject(0).getString(ReportConstants.RESPONSE_BODY));

        // Uploading posts the records array as the body with a device query parameter and then
        // deletes the file, which the loop waits for.
        ReportUtil.uploadReportData();
        end = System.currentTimeMillis() + 5000;
        while (file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        GameServer.Received upload = server.received("/http/monitor").get(0);
        assertEquals(records.toString(), upload.body);
        assertNotNull(upload.query.get("device"));
    }
}
