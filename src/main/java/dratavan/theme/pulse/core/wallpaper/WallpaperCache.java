/*
 * Static fields, so the manifest lasts as long as the process and is lost with it; readers must
 * check for null.
 */
package dratavan.theme.pulse.core.wallpaper;

import java.util.ArrayList;

import dratavan.theme.pulse.adapter.StringPair;

/**
 * The last manifest received, filled by ThemeApp.loadWallpaperManifest; null until one arrives.
 */
public final class WallpaperCache {
    public static ArrayList<Wallpaper> wallpapers;
    public static ArrayList<StringPair> wallpaperPairs;
}
