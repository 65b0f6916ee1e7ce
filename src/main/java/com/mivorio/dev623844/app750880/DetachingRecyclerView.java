/*
 * RecyclerView that swaps its adapter for null when detached from the window. Passing true removes
 * and recycles existing child views, so they stop being held by the list once it leaves the
 * screen.
 */
package com.mivorio.dev623844.app750880;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.swapAdapter(null, true);
    }
}
