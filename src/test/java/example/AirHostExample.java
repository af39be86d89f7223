package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.adobe.fre.FREObject;
import com.appsflyer.AppsFlyerLib;
import com.android.vending.billing.BillingServiceStandIn;
import com.my.tracker.MyTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

/**
 * The AIR host example (README): loads the extension named by -Dext, calls the functions that
 * -Dcalls lists as a JSON array of [name, args...] and prints each return value, each status event
 * and what the device shows (toasts, notifications); then waits -Dwait milliseconds (default 1000)
 * for late events. Steps that play the user and the device: ["@advance", ms] lets that much time
 * pass; ["@answer"] lets the screen opened for a result answer; ["@type", id, text] and
 * ["@click", id] act on the view with that id name ("android:button1" for a platform id) in the
 * latest dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    private int toastsShown;
    private List<String> notificationsShown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        setUpDevice();
        AirHost host = new AirHost(System.getProperty("ext"));
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            String name = call.getString(0);
            if (name.equals("@advance")) {
                host.advance(call.getLong(1));
                System.out.println(call.getLong(1) + " ms passed");
            } else if (name.equals("@answer")) {
                System.out.println(host.answer() ? "the screen opened for a result answered" : "no screen was opened");
            } else if (name.equals("@type")) {
                ((TextView) latestDialogView(call.getString(1))).setText(call.getString(2));
                System.out.println("typed \"" + call.getString(2) + "\" into " + call.getString(1));
            } else if (name.equals("@click")) {
                latestDialogView(call.getString(1)).performClick();
                ShadowLooper.idleMainLooper();
                System.out.println("clicked " + call.getString(1));
            } else {
                Object[] args = new Object[call.length() - 1];
                for (int a = 0; a < args.length; a++) {
                    args[a] = call.get(a + 1);
                }
                try {
                    FREObject result = host.call(name, args);
                    System.out.println(name + " returned " + AirHost.show(result));
                } catch (RuntimeException e) {
                    // The runtime turns what a native function throws into an ActionScript error.
                    System.out.println(name + " threw " + e);
                }
            }
            printEvents(host);
        }
        long end = System.currentTimeMillis() + Long.getLong("wait", 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            printEvents(host);
        }
        for (GameServer.Received request : AirHost.server().received()) {
            System.out.println("server received " + request.method + " " + request.path + " " + request.query
                    + (request.body.isEmpty() ? "" : " " + request.body));
        }
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.getInstance().getTrackedEvents()) {
            System.out.println("AppsFlyer tracked " + event.name + " " + event.values);
        }
        for (MyTracker.TrackedEvent event : MyTracker.getTrackedEvents()) {
            System.out.println("myTracker tracked " + event.name + " " + event.params);
        }
    }

    /**
     * The stand-in game server runs (-Dserver=down: refuses), with the configs (-Dconfigs, a JSON
     * object) and codes (-Dcodes, {"code":[productId, codeType]}) given; Play's billing service is
     * installed (-Dbilling=absent: not) with the products of -Dskus (a JSON array of details).
     */
    private static void setUpDevice() throws Exception {
        GameServer server = AirHost.server();
        JSONObject configs = new JSONObject(System.getProperty("configs", "{}"));
        for (Iterator<String> names = configs.keys(); names.hasNext(); ) {
            String name = names.next();
            server.setConfig(name, configs.get(name));
        }
        JSONObject codes = new JSONObject(System.getProperty("codes", "{}"));
        for (Iterator<String> names = codes.keys(); names.hasNext(); ) {
            String code = names.next();
            server.addCode(code, codes.getJSONArray(code).getString(0), codes.getJSONArray(code).getString(1));
        }
        System.out.println("stand-in game server at " + server.url());
        if ("down".equals(System.getProperty("server"))) {
            AirHost.stopServer();
            System.out.println("  (down)");
        }
        if (!"absent".equals(System.getProperty("billing"))) {
            BillingServiceStandIn billing = AirHost.installBilling();
            JSONArray skus = new JSONArray(System.getProperty("skus", "[]"));
            for (int i = 0; i < skus.length(); i++) {
                billing.addProduct(skus.getJSONObject(i).toString());
            }
        }
    }

    /** The view with this id name in the latest dialog that is showing, waiting up to 5 s for one. */
    private static View latestDialogView(String idName) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                boolean platform = idName.startsWith("android:");
                int id = dialog.getContext().getResources().getIdentifier(idName.substring(idName.indexOf(':') + 1),
                        "id", platform ? "android" : dialog.getContext().getPackageName());
                View view = dialog.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no dialog shows " + idName);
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
