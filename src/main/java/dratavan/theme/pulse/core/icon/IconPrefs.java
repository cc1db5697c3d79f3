/*
 * A static in-memory flag, not persisted, so it is false again whenever the process starts.
 */
package dratavan.theme.pulse.core.icon;

/**
 * Picker mode: a launcher asked for an icon, so a tapped icon goes back to it instead of showing
 * its dialog.
 */
public final class IconPrefs {
    public static boolean pickerMode;

    public static void setPickerMode(boolean value) {
        pickerMode = value;
    }
}
