/*
 * Asks the package manager whether any activity answers the wallpaper intents, and starts a
 * chooser for ACTION_SET_WALLPAPER. Queries go through MivorioApplication.getInstance(), so the
 * Application must already be created.
 */
package com.mivorio.dev623844.app704122;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /**
     * True when an activity takes ACTION_ATTACH_DATA for images: the "Set as" chooser.
     */
    public static boolean supportsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasWallpaperChooser() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperChooser(Activity activity) {
        // The chooser is titled with photo_context_menu_wallpaper; hasWallpaperChooser tells
        // whether the intent has any target.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.photo_context_menu_wallpaper)));
    }

    private static boolean isHandled(Intent intent) {
        // With flags 0, the query does not require matching activities to declare
        // CATEGORY_DEFAULT.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
