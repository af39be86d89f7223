// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper (not available here). The host's part
// passes the results of activities started for a result to the registered listeners.
package com.adobe.air;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {
    private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

    private final List<ActivityLifecycleResultCallback> resultListeners = new CopyOnWriteArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return INSTANCE;
    }

    public void addActivityResultListener(ActivityLifecycleResultCallback listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityLifecycleResultCallback listener) {
        resultListeners.remove(listener);
    }

    /** Host side: hands an activity result to every listener, as the runtime's activity does. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleResultCallback listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
