package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class: Robolectric 4.18.1's ShadowWallpaperManager names it in a
 * method signature, and the SDK 35 runtime lacks it, so WallpaperManager could not load without it.
 */
public final class WallpaperDescription {
}
