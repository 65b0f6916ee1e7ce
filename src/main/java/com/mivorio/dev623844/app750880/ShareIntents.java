package com.mivorio.dev623844.app750880;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ShareIntents {
    /**
     * A chooser over a text/plain ACTION_SEND naming the app and its store page.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link is formatted with the package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " "
                + context.getString(R.string.store_link, context.getPackageName()));
        // Shown as a chooser titled with share_using, so the user always picks the app.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when the device policy forbids setting a wallpaper (API 24 and later).
     */
    public static boolean isWallpaperDisabled() {
        // The SDK check comes first because isSetWallpaperAllowed exists only from API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
