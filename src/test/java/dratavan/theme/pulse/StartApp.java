/*
 * Runs the app once rather than testing it. With the local wallpaper server up, a launcher-style
 * intent starts MainActivity, and the test waits out the start-up work. It then renders the decor
 * view to a PNG and prints the toolbar title. Native graphics mode makes the drawn bitmap hold
 * real pixels.
 */
package dratavan.theme.pulse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;

/**
 * The app's start (README): not a test. Starts MainActivity as a launcher does, with the intent
 * action given by -Daction, writes the window to target/start.png and prints the toolbar title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer();
    }

    @Test
    public void start() throws Exception {
        // The action defaults to ACTION_MAIN, and another action such as SET_WALLPAPER takes the
        // app's other entry path. The explicit class name aims the intent at MainActivity whatever
        // its action.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN))
                .setClassName("dratavan.theme.pulse", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Start-up work: the icon load, the wallpaper manifest and the screens posted for later.
        TestSupport.idleUntil(() -> IconList.icons != null && WallpaperCache.wallpapers != null);
        // A further 5 s of looper time runs the screens that were posted with delays once the
        // loads ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
        // argument of 100 changes nothing.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Toolbar title: " + activity.actionBar.getTitle());
    }
}
