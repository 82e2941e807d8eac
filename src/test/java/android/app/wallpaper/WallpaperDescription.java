package android.app.wallpaper;

/**
 * Stand-in for a missing Android class, tests only: Robolectric's ShadowWallpaperManager names
 * this Android 16 class in its methods, and the SDK 35 android-all jar lacks it, so
 * WallpaperManager could not load at all.
 */
public final class WallpaperDescription {
}
