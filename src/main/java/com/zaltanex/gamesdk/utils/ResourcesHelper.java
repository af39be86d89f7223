package com.zaltanex.gamesdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the app's resources by name, so that the SDK finds the values the game puts in its own
 * package. A name that does not exist throws Resources.NotFoundException.
 */
public class ResourcesHelper {
    private final Resources mResources;
    private final String mPackageName;

    private ResourcesHelper(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    /**
     * A light view over the application's resources; each call reads the current one.
     */
    public static ResourcesHelper getInstance(Context context) {
        return new ResourcesHelper(context.getApplicationContext());
    }

    public String getString(String name) {
        return mResources.getString(getIdentifier(name, "string"));
    }

    public boolean getBoolean(String name) {
        return mResources.getBoolean(getIdentifier(name, "bool"));
    }

    public int getInteger(String name) {
        return mResources.getInteger(getIdentifier(name, "integer"));
    }

    /**
     * 0 when no view id has this name.
     */
    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    private int getIdentifier(String name, String type) {
        return mResources.getIdentifier(name, type, mPackageName);
    }
}
