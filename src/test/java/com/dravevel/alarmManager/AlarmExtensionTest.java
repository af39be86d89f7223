/*
 * Drives the alarm extension through its AirCommand entry point. setAlarm stores a task in the DB
 * and schedules it with AlarmManager. When the host advances time past that point, the task fires
 * according to its type and its row is deleted. The other tests cover cancelling, rejection of bad
 * tasks, a dialog that blocks setAlarm until confirmed, re-arming stored tasks on boot, and
 * dispose.
 */
package com.dravevel.alarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.dravevel.alarmManager.db.DB;
import com.dravevel.alarmManager.db.Task;
import example.AirHost;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmExtensionTest {
    private AirHost host;
    private Application app;

    @Before
    public void load() throws Exception {
        host = new AirHost(MyExtension.class.getName());
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a task JSON with a type, an absolute time inMs from now and the values array. It
     * returns the id that setAlarm answers, or -1 when the task is rejected.
     */
    private int setAlarm(String type, long inMs, Object... values) throws Exception {
        JSONObject task = new JSONObject().put("type", type).put("time", System.currentTimeMillis() + inMs)
                .put("values", new JSONArray(values));
        return host.call("AirCommand", "setAlarm", task.toString()).getAsInt();
    }

    /**
     * Opens a separate DB instance to read what the extension stored, and closes it afterwards.
     */
    private List<Task> storedTasks() {
        DB db = new DB(app);
        db.open();
        List<Task> tasks = db.getAllTasks();
        db.close();
        return tasks;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void eachKindFiresWhenItsTimeComes() throws Exception {
        assertTrue(host.call("AirCommand", "isSupported").getAsBool());
        int notification = setAlarm("Alarm_Notification", 60_000, "Title", "Wake up");
        setAlarm("Alarm_ShowToast", 60_000, "Toast text");
        setAlarm("Alarm_SimpleDispatch", 60_000, "alarmFired", "level");
        assertEquals(3, storedTasks().size());

        // host.advance moves the clock and runs due alarms. At 30 s none of the 60 s alarms has
        // fired; at 61 s all three have.
        host.advance(30_000);
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(host.newEvents().isEmpty());

        host.advance(31_000);
        // The id setAlarm returned for the notification task is also the id of the posted
        // notification.
        Notification shown = shadowOf(notifications()).getNotification(notification);
        assertEquals("Title", shadowOf(shown).getContentTitle().toString());
        assertEquals("Wake up", shadowOf(shown).getContentText().toString());
        assertEquals(WakeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Toast text", ShadowToast.getTextOfLatestToast());
        List<String[]> events = host.newEvents();
        // The dispatch task's two values become the event's code and level.
        assertEquals("alarmFired", events.get(0)[0]);
        assertEquals("level", events.get(0)[1]);
        assertTrue(storedTasks().isEmpty());

        // Passing the notification task's id to cancelNotificatio removes the posted notification.
        host.call("AirCommand", "cancelNotificatio", notification);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void cancelledAlarmNeverFiresAndLeavesTheDatabase() throws Exception {
        int id = setAlarm("Alarm_ShowToast", 60_000, "never");
        // cancelAlarm removes both the stored row and the AlarmManager entry, so advancing past
        // its time shows no toast.
        host.call("AirCommand", "cancelAlarm", id);
        assertTrue(storedTasks().isEmpty());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        host.advance(61_000);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void badTasksGiveMinusOne() throws Exception {
        // Three tasks are rejected: an unknown type, unparseable JSON, and a task lacking time and
        // values. None of them is stored.
        assertEquals(-1, setAlarm("Alarm_Unknown", 1000, "x"));
        assertEquals(-1, host.call("AirCommand", "setAlarm", "{not json").getAsInt());
        assertEquals(-1, host.call("AirCommand", "setAlarm", "{\"type\":\"Alarm_ShowToast\"}").getAsInt());
        assertTrue(storedTasks().isEmpty());
    }

    @Test
    public void demoDialogBlocksAlarmsUntilOk() throws Exception {
        // isTestVersion shows a dialog. setAlarm returns -1 until the dialog's positive button is
        // pressed and the looper runs.
        host.call("AirCommand", "isTestVersion");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(-1, setAlarm("Alarm_ShowToast", 1000, "x"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setAlarm("Alarm_ShowToast", 1000, "x") > 0);
    }

    @Test
    public void bootReArmsStoredTasksAndDropsUnknownOnes() throws Exception {
        int id = setAlarm("Alarm_ShowToast", 60_000, "after boot");
        DB db = new DB(app);
        db.open();
        // A row with an unknown type is inserted directly. Then all alarms are cancelled, leaving
        // only the database.
        db.createTask("{\"type\":\"Alarm_Gone\",\"values\":[]}", "0");
        db.close();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.cancelAll();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // On boot completion the receiver reschedules the known task under its original id and
        // drops the unknown row. That leaves one alarm and one row.
        new RebootAutoStartAlarms().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(1, storedTasks().size());
        assertEquals(id, storedTasks().get(0).getId());

        host.advance(61_000);
        assertEquals("after boot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disposeClosesTheManager() throws Exception {
        setAlarm("Alarm_ShowToast", 1000, "x");
        // dispose clears the static AS3_CONTEXT.
        host.extension.dispose();
        assertNull(MyExtension.AS3_CONTEXT);
    }
}
