/*
 * Asks the package manager, through the application instance, whether any activity handles image
 * attach-data or set-wallpaper intents. It can also start the set-wallpaper one.
 */
package com.mivorio.dev623844.app750880;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * True when an activity takes ACTION_ATTACH_DATA for images.
     */
    public static boolean canUseChooser() {
        return handles(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasAlternativePicker() {
        return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openAlternativePicker(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent, so
        // hasAlternativePicker tells whether this call can succeed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean handles(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
