/*
 * Test-only placeholder. Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * some method signatures, and android-all for SDK 35 does not have it, so WallpaperManager could
 * not load under the tests. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Keep it empty and final; it only has to exist under this exact package and name.
 */
public final class WallpaperDescription {
}
