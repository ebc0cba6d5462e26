/*
 * Needed by the host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * SDK 36 class, which the SDK 35 jar lacks. This empty class lets the shadow load.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
