// Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
// method signatures, so at sdk=35 WallpaperManager fails to initialise (NoClassDefFoundError) when
// the widget editor asks for the wallpaper. Nothing uses it; its presence lets the shadow load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
