/*
 * Checks that, after GameSdkApi.init, bringing an activity to the front reports usage to
 * /ua/statis at most five times in one day. Seven activities are set up in turn. After each one
 * the test waits up to two seconds for min(resumed, 5) reports, then a further 300 ms so that any
 * surplus report arrives before the final count.
 */
package com.zaltanex.gamesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import example.AirHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class UpStaticTest {

    @Test
    public void aGameActivityComingToTheFrontSendsUsageAtMostFiveTimesADay() throws Exception {
        GameServer server = AirHost.server();
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        for (int resumed = 1; resumed <= 7; resumed++) {
            Robolectric.buildActivity(Activity.class).setup();
            long end = System.currentTimeMillis() + 2000;
            // For resumed 1 to 5 the loop waits for that many reports. From 6 on it waits for 5,
            // which is already met, so only the 300 ms pause gives an extra report time to arrive.
            while (server.received("/ua/statis").size() < Math.min(resumed, 5) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            Thread.sleep(300);
        }
        assertEquals(5, server.received("/ua/statis").size());
    }
}
