/*
 * Resolves a theme attribute, following references, and returns the raw data, such as a color int;
 * an attribute that does not resolve leaves the default 0.
 */
package dratavan.theme.pulse.util;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrs
{
    public static int resolveThemeAttribute(final Context context, final int id)
    {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }
}
