/*
 * A static flag only, raised in IconLoadTask.onPostExecute on the main thread.
 */
package dratavan.theme.pulse.core.icon;

/**
 * Set by IconLoadTask when the icon lists have been replaced; an icons screen that is already
 * open rebuilds its tabs on its next resume and clears it.
 */
public final class IconState {
    public static boolean needsReload;
}
