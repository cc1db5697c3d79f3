// Stand-in for MaterialDialogs' theme ids (com.afollestad.materialdialogs, not served): Android's own alert themes.
package com.afollestad.materialdialogs;

public class ThemeIds {
    /** Light dialog theme. */
    public static final int LIGHT = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    /** Dark dialog theme. */
    public static final int DARK = android.R.style.Theme_DeviceDefault_Dialog_Alert;
}
