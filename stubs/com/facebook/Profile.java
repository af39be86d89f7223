// Stand-in for the Facebook SDK (not available here): Profile of the signed-in user. Nobody signs in
// to a profile here, so none is ever made.
package com.facebook;

public final class Profile {
    private String name;

    public String getName() {
        return name;
    }
}
