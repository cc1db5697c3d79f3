/*
 * Holds one launcher card's data; iconRes is package-private, so only adapter code reads it, while
 * title and installed are public.
 */
package dratavan.theme.pulse.adapter;

/**
 * One launcher card: its title, card icon and whether the launcher is installed (only an installed
 * one shows the apply button).
 */
public final class LauncherItem {
    public final String title;
    final int iconRes;
    public final boolean installed;

    public LauncherItem(String title, int iconRes, boolean installed) {
        this.title = title;
        this.iconRes = iconRes;
        this.installed = installed;
    }
}
