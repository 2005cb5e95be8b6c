/*
 * Reads the saved gallery position from the default shared preferences under the key
 * gallery_position; nothing here writes that key.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PositionStore {

    private PositionStore() {
    }

    /**
     * The gallery position stored in the app's preferences, -1 when none is stored.
     */
    public static int readPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("gallery_position", -1);
    }
}
