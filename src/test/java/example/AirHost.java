package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.android.vending.billing.BillingServiceStandIn;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import standin.GameServer;

/**
 * Plays the AIR runtime's part under Robolectric: loads an extension, makes its context with a real
 * Activity, calls its functions by name and reads the status events it sends.
 */
public class AirHost {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private static GameServer sServer;
    private static int sServerPort;

    public final FREExtension extension;
    public final FREContext context;
    private int eventsRead;
    private long passedMs;
    private ShadowActivity.IntentSenderRequest answeredSender;
    private final Set<String[]> awaited = Collections.newSetFromMap(new IdentityHashMap<>());

    public AirHost(String extensionClass) throws Exception {
        this(extensionClass, Robolectric.buildActivity(Activity.class).setup().get());
    }

    public AirHost(String extensionClass, Activity activity) throws Exception {
        // The device's part: a device has an Android id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        // An extension may hand out a context it made before: the host reads the events from now on.
        eventsRead = context.getStatusEvents().size();
    }

    /**
     * The stand-in game server, started once on a free port (and again on the same port after
     * stopServer); the setting "gamesdk.server" points the code at it.
     */
    public static synchronized GameServer server() throws IOException {
        if (sServer == null) {
            sServer = GameServer.start(sServerPort);
            sServerPort = Integer.parseInt(sServer.url().substring(sServer.url().lastIndexOf(':') + 1));
            System.setProperty("gamesdk.server", sServer.url());
        }
        return sServer;
    }

    /** The game's servers go down: requests to them are refused. */
    public static synchronized void stopServer() throws IOException {
        server().stop();
        sServer = null;
    }

    /**
     * The device's part: Google Play's billing service is installed, as the stand-in, for the
     * billing helper to find and bind.
     */
    public static BillingServiceStandIn installBilling() {
        Application app = RuntimeEnvironment.getApplication();
        BillingServiceStandIn billing = new BillingServiceStandIn(app);
        ComponentName component = new ComponentName(BillingServiceStandIn.PACKAGE, "InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(BillingServiceStandIn.ACTION_BIND));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.ACTION_BIND).setPackage(BillingServiceStandIn.PACKAGE), component, billing);
        return billing;
    }

    /** Arguments: String, Integer, Double, Boolean, null, a JSONArray (an AIR array) or a JSONObject (its text). */
    public FREObject call(String function, Object... args) throws Exception {
        FREObject[] freArgs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            freArgs[i] = toFRE(args[i]);
        }
        FREObject result = context.getFunctions().get(function).call(context, freArgs);
        if (context instanceof ANESoundsContext && "LoadSound".equals(function) && args[0] instanceof String) {
            // Robolectric's SoundPool loads nothing itself: the host reports the load of a file that
            // exists as complete, as the device does.
            shadowOf(((ANESoundsContext) context).soundPool).notifyPathLoaded((String) args[0], new File((String) args[0]).exists());
        }
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Lets ms pass: runs what falls due on the main looper and fires the alarms that fall due. Robolectric
     * keeps the wall clock, so wall-clock (RTC) alarms are compared with it plus the time passed here.
     */
    public void advance(long ms) {
        passedMs += ms;
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getActivity().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() + passedMs : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                alarms.fireAlarm(alarm);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The platform's part for a screen the host's activity opened for a result (an activity, or
     * an intent sender's activity): waits up to 5 s for one, runs it to its finish and passes its
     * result to AndroidActivityWrapper's listeners, as the runtime does. False when none opened.
     */
    public boolean answer() throws Exception {
        ShadowActivity activity = shadowOf(context.getActivity());
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
            ShadowActivity.IntentSenderRequest sender = activity.getLastIntentSenderRequest();
            Intent intent = null;
            int requestCode = 0;
            if (started != null) {
                intent = started.intent;
                requestCode = started.requestCode;
            } else if (sender != null && sender != answeredSender) {
                answeredSender = sender;
                intent = shadowOf(((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent();
                requestCode = sender.requestCode;
            }
            if (intent != null) {
                Activity answering = run(intent);
                AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode,
                        shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
                ShadowLooper.idleMainLooper();
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity an intent names and runs it through onResume. */
    public static Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The level of the next status event with this code that no await returned yet, waiting up to
     * 5 s for it.
     */
    public String await(String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String[] event : context.getStatusEvents()) {
                if (event[0].equals(code) && awaited.add(event)) {
                    return event[1];
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no status event " + code);
    }

    /** The status events {code, level} that arrived since the last call of this method. */
    public List<String[]> newEvents() {
        List<String[]> all = context.getStatusEvents();
        List<String[]> fresh = all.subList(eventsRead, all.size());
        eventsRead = all.size();
        return fresh;
    }

    static FREObject toFRE(Object value) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            FREArray freArray = FREArray.newArray(array.length());
            for (int i = 0; i < array.length(); i++) {
                freArray.setObjectAt(i, toFRE(array.get(i)));
            }
            return freArray;
        } else if (value instanceof Integer) {
            return FREObject.newObject((Integer) value);
        } else if (value instanceof Number) {
            return FREObject.newObject(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            return FREObject.newObject((Boolean) value);
        }
        return FREObject.newObject(value.toString());
    }

    /** Readable form of a returned value. */
    public static String show(FREObject value) {
        if (value == null) {
            return "null";
        }
        try {
            return "\"" + value.getAsString() + "\"";
        } catch (Exception notString) {
            // try the other types
        }
        try {
            return String.valueOf(value.getAsInt());
        } catch (Exception notInt) {
            // try the other types
        }
        try {
            return String.valueOf(value.getAsDouble());
        } catch (Exception notDouble) {
            // try the other types
        }
        try {
            return String.valueOf(value.getAsBool());
        } catch (Exception notBool) {
            return value.getClass().getSimpleName();
        }
    }
}
