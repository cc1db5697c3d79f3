/*
 * Gives the WallpaperManager shadow a class it can load; getCropHints returns a new empty
 * SparseArray each time, so there are never any crop hints.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-side stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
 * SDK 35 lacks, so the first use of WallpaperManager fails without it.
 */
public class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
