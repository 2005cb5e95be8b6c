/*
 * Grid layout manager that changes its span count to fit the width of the RecyclerView it is
 * attached to. On attach it keeps a weak reference to the view and recomputes the span count. If
 * the view has no width yet, a one-shot layout listener repeats the computation once layout is
 * done. Each setSpanCount call stores the value, and the next computation starts from that value.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/*
 * A drop-in replacement for any GridLayoutManager that automatically resizes a RecyclerView's content
 * to be closest to a target column width.
 */

public class ColumnGridLayoutManager extends GridLayoutManager {

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

    }

    /**
     * Held weakly so the manager does not keep a detached RecyclerView alive; it is reset to empty
     * on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    protected int spanCount;

    /**
     * Picks the span count whose column width is closest to the target column width.
     */
    protected final int computeSpanCount(int globalSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return globalSpanCount;
        }

        // A zero width would make every column width zero, so it defers to the listener and keeps
        // the base count for now.
        if (recyclerView.getWidth() == 0) {
            //  View not layed-out yet
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return globalSpanCount;
        }
        Context context = recyclerView.getContext();
        if (LayoutMetrics.usesColumnWidth(context)) {
            int parentWidth = recyclerView.getWidth();
            // Integer division, so the target column width is rounded down.
            int targetChildWidth = LayoutMetrics.getTargetGridWidth(context) / globalSpanCount;
            int result = globalSpanCount;
            int columnError;
            int bestError = Integer.MAX_VALUE;
            int previousError = Integer.MAX_VALUE;
            for (int i = 0; i < 9; ++i) {
                int columns = globalSpanCount + i;
                columnError = Math.abs((parentWidth / columns) - targetChildWidth);
                if (columnError < bestError) {
                    bestError = columnError;
                    result = columns;
                } else if (columnError > previousError) {
                    break;
                }
                previousError = columnError;
            }
            return result;

        }
        return globalSpanCount;
    }


    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * As soon as the RecyclerView is laid out we know its real size and can update span count
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;


        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before it recomputes, so it runs only once; before Jelly
            // Bean the removal method had a different name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(SpanCountUpdater.this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(SpanCountUpdater.this);
            }
            // The count is applied through the RecyclerView's current layout manager, which is
            // cast to GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }


    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

}
