// Stand-in for the Facebook SDK (not available here): Profile of the signed-in user; none until a
// test's own call sets one.
package com.facebook;

public final class Profile {
    private static volatile Profile sCurrent;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    /** Tells the trackers that are tracking. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = sCurrent;
        sCurrent = profile;
        ProfileTracker.notifyChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
