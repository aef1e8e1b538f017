package android.app.wallpaper;

/**
 * Test-host stand-in, not the platform class: Robolectric 4.18.1's ShadowWallpaperManager names
 * this SDK 36 type in its method signatures, and the SDK 35 android-all jar lacks it, so
 * WallpaperManager could not even load in tests without an (empty) class of this name.
 */
public final class WallpaperDescription {
}
