package com.mivorio.dev623844.app750880;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    /**
     * The display's shorter side in pixels: the width a requested column count is made for.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side gives the same value in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Only landscape asks for a column recount; portrait keeps the requested count.
     */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
