// Stand-in for MaterialDialogs' Theme (com.afollestad.materialdialogs, not served): light or dark dialog.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
