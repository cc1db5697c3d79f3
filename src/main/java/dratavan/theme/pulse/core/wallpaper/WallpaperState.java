/*
 * Static, so the flag holds for the whole process until something resets it.
 */
package dratavan.theme.pulse.core.wallpaper;

/**
 * True while the wallpaper list was opened by an android.intent.action.SET_WALLPAPER intent.
 */
public final class WallpaperState {
    public static boolean setWallpaperRequested;
}
