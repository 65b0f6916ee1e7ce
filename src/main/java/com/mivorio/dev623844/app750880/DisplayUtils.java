/*
 * Gives the display's longer side in pixels, read through the application instance, so it works
 * only after the application's onCreate.
 */
package com.mivorio.dev623844.app750880;

import android.util.DisplayMetrics;

public final class DisplayUtils {
    /**
     * The display's longer side in pixels.
     */
    public static int getMaxDimension() {
        DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
