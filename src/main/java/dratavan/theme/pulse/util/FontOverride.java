/*
 * Replaces a static Typeface field, looked up by name through reflection, with a typeface loaded
 * from the app's assets. Code that reads that field afterwards gets the custom font.
 */
package dratavan.theme.pulse.util;

import android.content.Context;
import android.graphics.Typeface;

import com.crash.report.CrashReporter;

import java.lang.reflect.Field;

public final class FontOverride {

    public static void overrideTypefaceField(final Context context, final String defaultFontNameToOverride, final String customFontFileNameInAssets) {

        // Loading sits outside the try, so a failure to read the asset is not caught here.
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

        try {

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The null target means the named field has to be static. A missing field or denied
            // access is logged and leaves the field unchanged.
            defaultFontTypefaceField.set(null, customFontTypeface);

        } catch (final NoSuchFieldException ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().core.logException(ex);
        } catch (final IllegalAccessException ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().core.logException(ex);
        }

    }
}
