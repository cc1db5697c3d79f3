/*
 * Serializable, together with its entries list, so a whole group can be put in an intent extra.
 */
package dratavan.theme.pulse.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of wallpapers from the manifest.
 */
public final class Wallpaper implements Serializable {
    public String name;
    public ArrayList<WallpaperEntry> entries = new ArrayList<>();
}
