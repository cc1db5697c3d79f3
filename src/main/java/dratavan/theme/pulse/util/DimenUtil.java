package dratavan.theme.pulse.util;

import android.content.Context;

public final class DimenUtil
{
    public static int dpToPx(final Context context, final int n) {
        // Scales by the horizontal dpi over 160. Example: an xdpi of 320 turns 8 into 16.
        return Math.round(n * (context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }

}
