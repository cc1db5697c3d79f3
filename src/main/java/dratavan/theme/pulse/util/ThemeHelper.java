/*
 * Stores the chosen theme as an int in private preferences and applies the matching style to a
 * context. A value of 0 selects the light styles. applyAppTheme and applyWallpaperTheme treat any
 * other value as dark, while applyThemeIsDark treats only 1 as dark and uses light for everything
 * else. setTheme affects only views inflated afterwards, so the apply methods belong before a
 * screen inflates its layout.
 */
package dratavan.theme.pulse.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import dratavan.theme.pulse.R;

public final class ThemeHelper {

    private static String themeKey = "app_theme";
    private static String prefsName = "my_prefs";
    private static int currentTheme;

    public static int getTheme(Context context){
        SharedPreferences prefs = getPrefs(context);
        // Falls back to 0, the light theme, when nothing has been stored yet.
        int theme = prefs.getInt(themeKey,0);
        return theme;
    }

    public static void setTheme(Activity activity, int value){
        SharedPreferences prefs = getPrefs(activity);
        // apply() writes to disk asynchronously, but later reads of these preferences in the same
        // process already see the new value.
        prefs.edit().putInt(themeKey,value).apply();
    }

    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    public static void applyWallpaperTheme(Context context){
        final int theme = currentTheme = getTheme(context);
        if(theme == 0)
            context.setTheme(R.style.WallPaperTheme);
        else
            context.setTheme(R.style.WallPaperThemeDark);
    }

    public static void applyAppTheme(Context context){
        final int theme = currentTheme = getTheme(context);
        if(theme == 0) {
            context.setTheme(R.style.AppTheme);
            // Also records the mode in ThemeState.darkMode as 0 or 1; the other apply methods
            // leave that field untouched.
            ThemeState.darkMode = 0;
        } else {
            ThemeState.darkMode = 1;
            context.setTheme(R.style.AppThemeDark);
        }
    }

    public static int applyThemeIsDark(Context context){
        int themeDarkOutput = 0;
        final int theme = currentTheme = getTheme(context);
        switch(theme){
            case 0:
                context.setTheme(R.style.AppTheme);
                themeDarkOutput = 0;
                break;
            case 1:
                context.setTheme(R.style.AppThemeDark);
                themeDarkOutput = 1;
                break;
            default:
                context.setTheme(R.style.AppTheme);
                themeDarkOutput = 0;
        }
        // Returns 1 only when the stored value is exactly 1.
        return themeDarkOutput;
    }

}
