package example;

import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AIR host example (README): loads the extension named by -Dext, calls the functions that
 * -Dcalls lists as a JSON array of [name, args...] and prints each return value and each status
 * event; then waits -Dwait milliseconds (default 1000) for late events.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() throws Exception {
        AirHost host = new AirHost(System.getProperty("ext"));
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            Object[] args = new Object[call.length() - 1];
            for (int a = 0; a < args.length; a++) {
                args[a] = call.get(a + 1);
            }
            FREObject result = host.call(call.getString(0), args);
            System.out.println(call.getString(0) + " returned " + AirHost.show(result));
            printEvents(host);
        }
        long end = System.currentTimeMillis() + Long.getLong("wait", 1000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            printEvents(host);
        }
    }

    private static void printEvents(AirHost host) {
        for (String[] event : host.newEvents()) {
            System.out.println("  event " + event[0] + ": " + event[1]);
        }
    }
}
