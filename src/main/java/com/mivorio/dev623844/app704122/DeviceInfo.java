/*
 * Static helpers about the app and the device. One builds a share chooser whose text names the app
 * and its package. The other asks WallpaperManager whether wallpaper can be used. The wallpaper
 * check gets its context from MivorioApplication.getInstance(), so the Application's onCreate must
 * have run first.
 */
package com.mivorio.dev623844.app704122;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * A chooser around a text that recommends the app, with a link to its store page.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_app_text takes two format arguments, the app name and then the package name, which
        // it uses to build the store link.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True when WallpaperManager tells that this device has no wallpaper, or does not let the app
     * set it.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Each call is guarded by its SDK level because the methods exist only from M and N;
        // before M the result is false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }
}
