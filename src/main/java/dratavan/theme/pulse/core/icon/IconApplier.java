/*
 * Answers an icon-pick request: apply decodes the drawable into a Bitmap and puts it under the
 * icon extra, beside a ShortcutIconResource for the same id. It then sets RESULT_OK and finishes
 * the activity, so the call must be the caller's last step.
 */
package dratavan.theme.pulse.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Hands a chosen icon back to the launcher that asked for it, as the activity's result: the
 * drawable's resource and its bitmap. The activity then finishes.
 */
public final class IconApplier {

    public static void apply(Activity activity, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        Intent result = new Intent();
        result.putExtra("icon", bitmap);
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, drawableId));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
