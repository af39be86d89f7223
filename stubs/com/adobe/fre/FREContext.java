// Stand-in for the Adobe AIR runtime's FREContext (not available here). The host's part gives the
// context its Activity and reads the status events the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Records the event {code, level}; the host reads it with getStatusEvents. */
    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[] {code, level});
        }
    }

    /** Host side: the Activity the runtime runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Host side: every status event dispatched so far, oldest first. */
    public List<String[]> getStatusEvents() {
        synchronized (statusEvents) {
            return new ArrayList<>(statusEvents);
        }
    }
}
