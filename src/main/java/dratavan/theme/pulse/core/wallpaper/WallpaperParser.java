/*
 * Turns a parsed manifest JSONObject into Wallpaper groups, keeping the manifest's order of groups
 * and of the entries within each. Every read uses the opt methods, so an absent key gives an empty
 * string or skips a loop instead of throwing.
 */
package dratavan.theme.pulse.core.wallpaper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the wallpaper manifest:
 * {"wallpapers": [{"name": ..., "entries": [{"name", "title", "thumbnail", "url"}, ...]}, ...]}.
 * Missing parts read as empty.
 */
public final class WallpaperParser {

    public ArrayList<Wallpaper> parse(JSONObject manifest) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        JSONArray groups = manifest.optJSONArray("wallpapers");
        // A missing wallpapers array ends the loop at once, giving an empty list.
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.name = group.optString("name");
            JSONArray entries = group.optJSONArray("entries");
            for (int j = 0; entries != null && j < entries.length(); j++) {
                JSONObject item = entries.optJSONObject(j);
                WallpaperEntry entry = new WallpaperEntry();
                // optString maps a missing key to an empty string, never to null.
                entry.name = item.optString("name");
                entry.title = item.optString("title");
                entry.thumbnailUrl = item.optString("thumbnail");
                entry.downloadUrl = item.optString("url");
                wallpaper.entries.add(entry);
            }
            wallpapers.add(wallpaper);
        }
        return wallpapers;
    }
}
