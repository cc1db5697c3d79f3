// Stand-in for MaterialDialogs' theme ids (com.afollestad.materialdialogs, not served): Android's own alert themes.
package com.afollestad.materialdialogs;

public class h {
    /** Light dialog theme. */
    public static final int a = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    /** Dark dialog theme. */
    public static final int b = android.R.style.Theme_DeviceDefault_Dialog_Alert;
}
