// Stand-in for Google Analytics' tracker (a Google service; its client is served only for AndroidX):
// it keeps the hits it is sent instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    /** The hits sent so far, each with the fields set before it. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    /** Sends a hit. */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }

    /** Sets a field for the hits that follow. */
    public void set(String key, String value) {
        fields.put(key, value);
    }
}
