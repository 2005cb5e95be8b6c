/*
 * Holds the running Application in a static field set in onCreate; before that, getInstance
 * returns null. DeviceInfo and WallpaperUtils depend on it.
 */
package com.mivorio.dev623844.app704122;

import android.app.Application;

/**
 * The app's Application; getInstance() returns the running one.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
