package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The AIR host example (README): loads the extension named by -Dext, calls the functions that
 * -Dcalls lists as a JSON array of [name, args...] and prints each return value, each status event
 * and what the device shows (toasts, notifications); then waits -Dwait milliseconds (default 1000)
 * for late events. The step ["@advance", ms] lets that much time pass on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    private int toastsShown;
    private List<String> notificationsShown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        AirHost host = new AirHost(System.getProperty("ext"));
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            String name = call.getString(0);
            if (name.equals("@advance")) {
                host.advance(call.getLong(1));
                System.out.println(call.getLong(1) + " ms passed");
            } else {
                Object[] args = new Object[call.length() - 1];
                for (int a = 0; a < args.length; a++) {
                    args[a] = call.get(a + 1);
                }
                FREObject result = host.call(name, args);
                System.out.println(name + " returned " + AirHost.show(result));
            }
            printEvents(host);
        }
        long end = System.currentTimeMillis() + Long.getLong("wait", 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            printEvents(host);
        }
    }

    private void printEvents(AirHost host) {
        for (String[] event : host.newEvents()) {
            System.out.println("  event " + event[0] + ": " + event[1]);
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> notifications = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            notifications.add(shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
        if (!notifications.equals(notificationsShown)) {
            System.out.println("  notifications: " + notifications);
            notificationsShown = notifications;
        }
    }
}
