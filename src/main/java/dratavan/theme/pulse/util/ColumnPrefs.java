/*
 * Wraps one private SharedPreferences file with typed getters and setters for two keys; every call
 * fetches the file again through getPrefs.
 */
package dratavan.theme.pulse.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored choices: the wallpaper list's column count, and whether the icon database is filled.
 */
public final class ColumnPrefs {
    private static final String prefsName = "column_prefs";
    private static final String columnsKey = "wallpaper_columns";
    private static final String loadedKey = "icons_loaded";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns 2 when nothing has been stored yet.
     */
    public static int getColumnCount(Context context) {
        return getPrefs(context).getInt(columnsKey, 2);
    }

    public static void setColumnCount(Context context, int count) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        getPrefs(context).edit().putInt(columnsKey, count).apply();
    }

    public static boolean isLoaded(Context context) {
        // False on a fresh install until setLoaded(true) is called, as IconLoadTask does after
        // saving the icons.
        return getPrefs(context).getBoolean(loadedKey, false);
    }

    public static void setLoaded(Context context, boolean loaded) {
        getPrefs(context).edit().putBoolean(loadedKey, loaded).apply();
    }
}
