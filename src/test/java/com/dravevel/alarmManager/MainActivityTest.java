/*
 * Checks under Robolectric that MainActivity starts from the manifest and stays open, that it runs
 * under the gamesdk application package, and that its app name is read from that package's
 * resources.
 */
package com.dravevel.alarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheManifest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("com.zaltanex.gamesdk", activity.getPackageName());
        assertEquals("Game", activity.getString(com.zaltanex.gamesdk.R.string.app_name));
    }
}
