/*
 * Holds the loaded icon ids in static fields shared across screens. The six section lists keep
 * their identity and are only appended to, while icons, the list of all distinct ids, is assigned
 * whole once IconLoadTask ends.
 */
package dratavan.theme.pulse.core.icon;

import java.util.ArrayList;

/**
 * The icons of the pack as drawable resource ids, filled by IconLoadTask. icons stays null until
 * the load has ended; the sections start empty so that a tab opened earlier shows no icons rather
 * than failing, and IconState.needsReload makes it rebuild.
 */
public final class IconList {
    public static ArrayList<Integer> icons;
    public static IconLoadTask loadTask;
    public static ArrayList<Integer> section1 = new ArrayList<>();
    public static ArrayList<Integer> section2 = new ArrayList<>();
    public static ArrayList<Integer> section3 = new ArrayList<>();
    public static ArrayList<Integer> section4 = new ArrayList<>();
    public static ArrayList<Integer> section5 = new ArrayList<>();
    public static ArrayList<Integer> section6 = new ArrayList<>();
}
