/*
 * Grid layout manager that, when ScreenUtils.shouldAdjustColumns allows it, raises the requested
 * span count so column widths on this RecyclerView stay close to what they would be across the
 * full screen width. setSpanCount records the count it is given in requestedSpanCount. On attach,
 * the view is held weakly and the count is recomputed. If the view has no width yet, a one-shot
 * global layout listener recomputes it after layout. Detaching drops the reference, so later
 * computations return the count unchanged.
 */
package com.mivorio.dev623844.app750880;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int requestedSpanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Needs spanCount above zero when adjusting, or the ideal width divides by zero. Example:
     * spanCount 2, screen 1080, ideal 540, view width 1600. Count 2 gives 800 (diff 260), count 3
     * gives 533 (diff 7), and count 4 gives 400 (diff 140). Since 140 is greater than 7, the loop
     * stops and returns 3.
     */
    protected final int computeSpanCount(final int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();

        if (recyclerView == null) {
            return spanCount;
        }

        // Zero width means the view is not measured yet, so the requested count is used until the
        // listener runs after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return spanCount;
        }

        Context context = recyclerView.getContext();

        if (ScreenUtils.shouldAdjustColumns(context)) {
            int width = recyclerView.getWidth();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int idealColumnWidth = screenWidth / spanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = spanCount;
            int prevDiff = Integer.MAX_VALUE;

            // Try up to 9 extra columns, keeping the count whose column width is closest to the ideal one.
            for (int i = 0; i < 9; i++) {
                int count = spanCount + i;
                int diff = Math.abs(width / count - idealColumnWidth);

                if (diff < bestDiff) {
                    bestCount = count;
                    bestDiff = diff;
                } else if (diff > prevDiff) {
                    // Column width only shrinks as the count grows, so once the gap starts
                    // widening, later counts cannot come closer.
                    break;
                }

                prevDiff = diff;
            }

            return bestCount;
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A weak reference keeps the manager from holding the view alive after it leaves the
        // window.
        this.recyclerViewRef = new WeakReference<>(view);
        this.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.requestedSpanCount = spanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener is removed before recomputing so it fires only once.
            // removeGlobalOnLayoutListener is used below Jelly Bean because
            // removeOnGlobalLayoutListener only exists from that API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
