/*
 * A static int, not persisted, so it reads 0, light, in a new process until ThemeHelper sets it.
 */
package dratavan.theme.pulse.util;

/**
 * The applied app theme: 0 light, 1 dark. ThemeHelper.applyAppTheme keeps it current.
 */
public final class ThemeState {
    public static int darkMode;
}
