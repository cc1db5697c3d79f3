/*
 * Holds one launchable activity of an installed app for the icon request screen; label, component
 * and icon are final, and checked is the one field that changes when the user toggles the card.
 */
package dratavan.theme.pulse.adapter;

import android.graphics.drawable.Drawable;

/**
 * An installed app's launcher activity for the icon request: label, component, icon and whether
 * its card is checked.
 */
public final class AppEntry {
    public final String label;
    public final String packageName;
    public final String activityName;
    public final Drawable icon;
    public boolean checked;

    public AppEntry(String label, String packageName, String activityName, Drawable icon, boolean checked) {
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
        this.icon = icon;
        this.checked = checked;
    }
}
