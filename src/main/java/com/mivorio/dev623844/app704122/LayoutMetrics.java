/*
 * Reads two grid resources, the column-width flag and the target grid width in pixels, from the
 * given context, so the values follow that context's configuration.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;

/**
 * Grid sizes from resources, read by ColumnGridLayoutManager.
 */
final class LayoutMetrics {

    private LayoutMetrics() {
    }

    static boolean usesColumnWidth(Context context) {
        return context.getResources().getBoolean(R.bool.uses_column_width);
    }

    static int getTargetGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
