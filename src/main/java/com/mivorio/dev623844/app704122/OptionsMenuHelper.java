/*
 * Routes options-menu selections. Only the about item is handled: it shows a dialog titled with
 * app_name whose message is about_message formatted with the package's version name.
 */
package com.mivorio.dev623844.app704122;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

public final class OptionsMenuHelper {

    private OptionsMenuHelper() {
    }

    /**
     * Handles the items of dashboard_options_menu: About shows the app's name and version name.
     * Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String versionName;
        try {
            // DashboardTest expects this to produce the message "Version 1.0".
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the dialog still opens, with an empty version.
            versionName = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_message, versionName))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
