package android.app.wallpaper;

/**
 * Host support, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class in its method signatures, and the SDK 35 jar lacks it, so without it no WallpaperManager
 * loads under the tests.
 */
public final class WallpaperDescription {
}
