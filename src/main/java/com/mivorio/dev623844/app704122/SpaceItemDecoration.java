/*
 * Converts a dp gap to pixels once, when constructed, and gives every item the same inset of half
 * the gap on all four sides.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given dp of space between the cells of a grid: half of it on each side of every cell.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpaceItemDecoration(Context context, float dp) {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        // Two neighbours each add half, so they end up one full gap apart: 8 dp at 2x density is
        // 16 px, which gives 8 px per side. Cells at the edge get only half a gap against the
        // parent.
        halfSpace = Math.round(pixels / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
