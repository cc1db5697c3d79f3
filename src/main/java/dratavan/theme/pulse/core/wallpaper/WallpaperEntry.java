/*
 * Serializable so that WallpaperFullActivity can receive it as the wallpaper_activity_data extra.
 */
package dratavan.theme.pulse.core.wallpaper;

import java.io.Serializable;

/**
 * One wallpaper: its thumbnail for the list and its full image for the full view and apply.
 */
public final class WallpaperEntry implements Serializable {
    public String name;
    public String title;
    public String thumbnailUrl;
    public String downloadUrl;
}
