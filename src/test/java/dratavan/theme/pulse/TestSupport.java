/*
 * Static helpers shared by the test classes: starting and stopping the local wallpaper HTTP
 * server, a wait loop that pumps the main looper until a condition holds, and a reset that clears
 * process-wide state. The server handle sits in one static field, so every startServer must be
 * paired with a stopServer, and stopServer needs a prior start.
 */
package dratavan.theme.pulse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.util.ReflectionHelpers;

import dratavan.theme.pulse.core.icon.IconDatabase;
import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.core.icon.IconPrefs;
import dratavan.theme.pulse.core.icon.IconState;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;
import dratavan.theme.pulse.core.wallpaper.WallpaperState;
import dratavan.theme.pulse.util.AppFilterParser;
import wallpapers.WallpaperServer;

/**
 * Shared by the tests: the wallpaper server stand-in, waiting for work that ends on the main
 * looper, and clearing the process-wide state that Robolectric keeps between the tests of one
 * sandbox (call reset() from an @After).
 */
public final class TestSupport {
    private static HttpServer server;

    public static void startServer() throws Exception {
        server = WallpaperServer.start();
    }

    public static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds; background work posts its results there. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded by 15 s of wall-clock time. When that runs out, the assertion fails
        // the test instead of looping forever.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs what is queued on the main looper, then sleeps 20 ms so that
            // background threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the icon load started by ThemeApp, then clears the static state. */
    public static void reset() throws Exception {
        // The load must finish before the statics are cleared, or a late result could refill them
        // for the next test. get throws if the load has not ended within 15 s.
        if (IconList.loadTask != null) {
            IconList.loadTask.get(15, TimeUnit.SECONDS);
        }
        // Dropping the singleton makes the next test open its database afresh.
        ReflectionHelpers.setStaticField(IconDatabase.class, "instance", null);
        IconList.icons = null;
        IconList.section1 = new ArrayList<>();
        IconList.section2 = new ArrayList<>();
        IconList.section3 = new ArrayList<>();
        IconList.section4 = new ArrayList<>();
        IconList.section5 = new ArrayList<>();
        IconList.section6 = new ArrayList<>();
        IconState.needsReload = false;
        IconPrefs.pickerMode = false;
        WallpaperCache.wallpapers = null;
        WallpaperCache.wallpaperPairs = null;
        WallpaperState.setWallpaperRequested = false;
        MainActivity.selectedWallpaper = null;
        AppFilterParser.components.clear();
    }
}
