/*
 * Wraps the drawable resource id that IconsAdapter shows in one cell.
 */
package dratavan.theme.pulse.adapter;

public final class IconItem {
    int iconRes;

    public IconItem(int iconRes) {
        this.iconRes = iconRes;
    }


}
