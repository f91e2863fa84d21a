package android.app.wallpaper;

// Robolectric's wallpaper shadow refers to this API 36 class, which android-all 35 lacks.
public final class WallpaperDescription {
}
