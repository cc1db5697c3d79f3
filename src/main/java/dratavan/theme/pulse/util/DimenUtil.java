package dratavan.theme.pulse.util;

import android.content.Context;

public final class DimenUtil
{
    public static int dpToPx(final Context context, final int n) {
        // Scales by the logical density. Example: a density of 2 (320 dpi) turns 8 into 16.
        return Math.round(n * context.getResources().getDisplayMetrics().density);
    }

}
