// Stand-in for the Facebook SDK (not available here): ProfileTracker. No profile is ever set here,
// so it has no change to tell.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
