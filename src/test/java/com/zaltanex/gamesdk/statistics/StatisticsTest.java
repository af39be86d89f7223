package com.zaltanex.gamesdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import com.zaltanex.gamesdk.GameSdkApi;
import example.AirHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Polls the server's /statistics requests every 20 ms for up to 5 s until at least atLeast
     * bodies start with prefix. It rebuilds the list on each pass. On timeout it returns what it
     * found, so a caller's get(0) fails with an index error when nothing came.
     */
    private static List<GameServer.Received> records(GameServer server, String prefix, int atLeast) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<GameServer.Received> found = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            found.clear();
            for (GameServer.Received record : server.received("/statistics")) {
                if (record.body.startsWith(prefix)) {
                    found.add(record);
                }
            }
            if (found.size() >= atLeast) {
                break;
            }
            Thread.sleep(20);
        }
        return found;
    }

    @Test
    public void recordsReachTheStatisticsServer() throws Exception {
        GameServer server = AirHost.server();
        // The application prepared the statistics before any init.
        GameSdkApi.adShowStatic(RuntimeEnvironment.getApplication(), "ad0");
        assertEquals("com.zaltanex.gamesdk", records(server, "105||1105||ad0||f000", 1).get(0).query.get("package"));

        AirHost host = new AirHost(calnenix.com.funbillingext.CalneNixExtension.class.getName());
        host.call("init", true, "g1");

        // The basic-info record, through the buy channel's handler, with what the application prepared.
        GameServer.Received basic = records(server, "19||", 1).get(0);
        assertEquals("19||1001||200||false||false||-1||true||8||1.0.8||en||-1||-1", basic.body);
        assertEquals("com.zaltanex.gamesdk", basic.query.get("package"));
        assertEquals("200", basic.query.get("channel"));

        // The scheduled one: the alarm reaches AlarmStatisticReceiver, which sends it and sets the next.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Init leaves exactly one alarm, and advancing 1000 ms below fires it, so that alarm must
        // fall due within that second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        host.advance(1000);
        List<GameServer.Received> basics = records(server, "19||", 2);
        // The second basic-info record comes from the alarm and differs from the first only in its
        // seventh field, which was true at init and is false here.
        assertEquals("19||1001||200||false||false||-1||false||8||1.0.8||en||-1||-1", basics.get(1).body);
        ShadowAlarmManager.ScheduledAlarm next = alarms.getScheduledAlarms().get(0);
        // The receiver's next alarm lies more than seven hours ahead of now.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() + 7 * 60 * 60 * 1000L);

        host.call("guestLogin");
        // An operation record: how long the authorize call took.
        assertEquals(1, records(server, "104||574||com.zaltanex.gamesdk||interface_time||||1||||", 1).size());
        GameSdkApi.adShowStatic(RuntimeEnvironment.getApplication(), "ad1");
        assertEquals("1105", records(server, "105||1105||ad1||f000||1", 1).get(0).query.get("function_id"));

        Protocol59.upload(RuntimeEnvironment.getApplication(), "gem_10", Protocol59.GOOGLEPLAY_CODE, Protocol59.RESULT_CODE, "GPA.7", "");
        String recharge = records(server, "59||", 1).get(0).body;
        // The second field is the Android id that AirHost writes into the settings.
        assertTrue(recharge, recharge.startsWith("59||" + AirHost.DEVICE_ID + "||"));
        assertTrue(recharge, recharge.contains("||1059||gem_10||j005||1||||200||8||1.0.8||||||GPA.7||0||null||||||"));
    }
}
