/*
 * Maps the display density and the screen-size configuration to the names of Android's density
 * buckets and screen-size classes.
 */
package dratavan.theme.pulse.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DensityUtil {
    /**
     * Thresholds are checked from the highest down, so each density lands in the highest bucket it
     * reaches. For example, 2.625 is below 3.0 but at least 2.0 and gives xhdpi, while 0.75 is
     * below 1.0 and gives ldpi.
     */
    public static String getDensityBucket(final Context context){
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String str = "";
        final float density = metrics.density;
        if(density >= 4.0){
            str = "xxxhdpi";
        }
        else if(density >= 3.0){
            str = "xxhdpi";
        }
        else if(density >= 2.0){
            str = "xhdpi";
        }
        else if(density >= 1.5){
            str = "hdpi";
        }
        else if(density >= 1.0){
            str = "mdpi";
        }
        else {
            str = "ldpi";
        }
        return str;
    }

    public static String getScreenSizeName(final Context context) {
        // The mask keeps only the size field of screenLayout. Any value besides the four listed,
        // including an undefined size, yields "undefined".
        final int screenSize = context.getResources().getConfiguration().screenLayout & 0xF;
        String str;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                str = "xlarge";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                str = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                str = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                str = "small";
                break;
            default:
                str = "undefined";
                break;
        }
        return str;
    }
}
