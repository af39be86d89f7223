/*
 * Checks that reported events are stored in ZaltanexEventDao and sent to /events in batches.
 * Twenty-nine reports stay stored and nothing is sent. The thirtieth triggers one upload of all
 * thirty and empties the store. After the server is set to refuse further uploads, a manual upload
 * still sends the one stored event, and later reports stay stored. The store also rejects a
 * duplicate event and accepts an insert from another thread.
 */
package com.zaltanex.gamesdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.zaltanex.gamesdk.GameSdkApi;
import example.AirHost;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ZaltanexEventReportTest {

    /**
     * Polls every 20 ms for up to 5 seconds until count uploads have arrived, then waits 200 ms
     * more so that work following the reply can finish before the store is read.
     */
    private static void waitForUploads(GameServer server, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.received("/events").size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    @Test
    public void eventsAreStoredAndUploadedUntilTheServerSaysStop() throws Exception {
        GameServer server = AirHost.server();
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        ZaltanexEventDao dao = new ZaltanexEventDao(RuntimeEnvironment.getApplication());

        for (int i = 1; i <= 29; i++) {
            GameSdkApi.eventReport("level_end", Map.of("level", String.valueOf(i)));
        }
        assertEquals(29, dao.queryAll().size());
        assertEquals(0, server.received("/events").size());
        GameSdkApi.eventReport("level_end", Map.of("level", "30"));
        waitForUploads(server, 1);
        JSONArray uploaded = new JSONArray(server.received("/events").get(0).body);
        assertEquals(30, uploaded.length());
        // Each array element is itself a JSON string that holds one event.
        assertEquals("level_end", new JSONObject(uploaded.getString(0)).getString("name"));
        assertEquals(0, dao.queryAll().size());

        GameSdkApi.eventReport("shop_open", Map.of("tab", "gems"));
        // The server is set to refuse uploads before the manual upload, yet that upload still
        // carries the one stored event.
        server.setEventsUpload(false);
        GameSdkApi.uploadEventData();
        waitForUploads(server, 2);
        assertEquals(1, new JSONArray(server.received("/events").get(1).body).length());
        GameSdkApi.eventReport("shop_close", Map.of("tab", "gems"));
        // After that reply the new event stays in the store. A count of one also shows that the
        // earlier event left it.
        assertEquals(1, dao.queryAll().size());

        // The same event stored twice is refused, and the store keeps working, from any thread.
        String stored = dao.queryAll().get(0);
        try {
            dao.insert(stored);
            fail("the store took the same event twice");
        } catch (SQLiteConstraintException expected) {
            // event_data is the key
        }
        // The changed copy has different event_data, so its insert on another thread succeeds and
        // the store ends with two rows.
        Thread other = new Thread(() -> dao.insert(stored.replace("gems", "coins")));
        other.start();
        other.join(5000);
        assertEquals(2, dao.queryAll().size());
    }
}
