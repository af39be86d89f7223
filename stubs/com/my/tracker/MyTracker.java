// Stand-in for the myTracker SDK (an analytics service, not available here): it records the events
// it is asked to track, for the host's part and tests to read.
package com.my.tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MyTracker {
    /** One tracked event: its name and parameters as given. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, String> params;

        TrackedEvent(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<TrackedEvent> sTracked = new ArrayList<>();

    public static synchronized void trackEvent(String name, Map<String, String> eventParams) {
        sTracked.add(new TrackedEvent(name, eventParams));
    }

    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(sTracked);
    }
}
