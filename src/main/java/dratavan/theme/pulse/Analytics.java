/*
 * Keeps one Analytics object in a static field, set by init, and caches one Tracker per
 * TrackerName in an EnumMap, so repeated asks for a name return the same Tracker.
 */
package dratavan.theme.pulse;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out the analytics trackers, one per TrackerName, created on first ask. ThemeApp calls
 * init at start.
 */
public final class Analytics {

    public enum TrackerName {
        APP
    }

    private static Analytics instance;
    private final Map<TrackerName, Tracker> trackers = new EnumMap<>(TrackerName.class);

    public static void init(Application application) {
        instance = new Analytics();
    }

    /**
     * Returns null until init has run.
     */
    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads asking for the same name at once still share one Tracker; the
     * first call for a name creates and stores it.
     */
    public synchronized Tracker getTracker(TrackerName name) {
        Tracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(name, tracker);
        }
        return tracker;
    }
}
