// Stand-in for the crash reporting kit (a remote service, not served): it writes what it is given to
// the Android log instead of sending it.
package com.crash.report;

import android.util.Log;

public class CrashReporter extends Kit {
    private static CrashReporter fallback;

    public final Core core = new Core();

    /** The kit registered at start, or a plain one if none was. */
    public static synchronized CrashReporter getInstance() {
        CrashReporter kit = KitRegistry.kit(CrashReporter.class);
        if (kit != null) {
            return kit;
        }
        if (fallback == null) {
            fallback = new CrashReporter();
        }
        return fallback;
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e("CrashReporter", String.valueOf(throwable), throwable);
        }
    }
}
