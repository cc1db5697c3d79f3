/*
 * Exercises the wallpaper flow of MainActivity end to end against a local HTTP server on port
 * 8742. It covers loading the manifest into WallpaperCache, the list and its column choice,
 * applying and viewing a wallpaper, the retry screen, the offline dialogs and the SET_WALLPAPER
 * entry. One server runs for the whole class, while each test builds its own activity and
 * TestSupport.reset clears the statics afterwards. idleUntil waits for work that ends on
 * background threads; fixed looper idles cover posted delays. Native graphics mode gives decoded
 * bitmaps real pixels, so images are compared pixel by pixel.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import dratavan.theme.pulse.core.wallpaper.Wallpaper;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;
import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;
import dratavan.theme.pulse.core.wallpaper.WallpaperParser;
import dratavan.theme.pulse.core.wallpaper.WallpaperState;
import dratavan.theme.pulse.fragment.RetryFragment;
import dratavan.theme.pulse.fragment.WallpaperListFragment;

/** Wallpapers: the manifest, list, columns, apply, full view, retry, offline and SET_WALLPAPER. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Base URL of the local server; every manifest URL asserted below must begin with it.
     */
    private static final String SERVER = "http://localhost:8742/";
    /**
     * Replaced by each start(), so the helpers always act on the latest activity.
     */
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer();
    }

    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    private MainActivity start(String action) throws Exception {
        // setClass aims the intent at MainActivity directly, so any action, SET_WALLPAPER
        // included, reaches it.
        Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info puts the device offline, and the tests then expect the
        // no-connection dialog instead of a request.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private Fragment shown() {
        // The fragment held in the container is the screen being shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the app, waits for the manifest and opens the list from the drawer with its thumbnails loaded. */
    private RecyclerView openList() throws Exception {
        start(Intent.ACTION_MAIN);
        // The drawer item is chosen only after the manifest is in the cache, so the list opens
        // rather than the retry screen.
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        idleFor(100);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first group has two entries, so two rows appear. Each row's progress view turns GONE
        // once its thumbnail has loaded.
        TestSupport.idleUntil(() -> list.getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE
                && list.getChildAt(1).findViewById(R.id.progress).getVisibility() == View.GONE);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // Searches the view tree depth first for a TextView with exactly this text, so that
        // messages shown anywhere in the window can be found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof check in the loop condition lets leaf views skip the loop and fall
        // through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Bitmap image(String file) throws Exception {
        // Reads the image file from disk under the working directory, so that the pixels the app
        // shows can be compared with it.
        byte[] png = Files.readAllBytes(Paths.get("stubs", "wallpapers", file));
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static String title(AlertDialog dialog) {
        // AlertDialog has no public getter for its title, so the title is read from Robolectric's
        // shadow.
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void startFillsTheCacheFromTheManifest() throws Exception {
        start(Intent.ACTION_MAIN);
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);

        assertEquals(2, WallpaperCache.wallpapers.size());
        // The second entry of the first group; its thumbnail and download URLs must be full URLs
        // on the server.
        WallpaperEntry forest = WallpaperCache.wallpapers.get(0).entries.get(1);
        assertEquals("Forest", forest.title);
        assertEquals(SERVER + "forest_thumb.png", forest.thumbnailUrl);
        assertEquals(SERVER + "forest.png", forest.downloadUrl);
        assertEquals(2, WallpaperCache.wallpaperPairs.size());
        Object sky = WallpaperCache.wallpaperPairs.get(1);
        // The pair's fields are not public, so name and value are read by reflection.
        assertEquals("Sky", ReflectionHelpers.getField(sky, "name"));
        assertEquals(SERVER + "sunset.png", ReflectionHelpers.getField(sky, "value"));
    }

    @Test
    public void drawerShowsTheFirstGroupWithThumbnailsInTheDefaultTwoColumns() throws Exception {
        RecyclerView list = openList();

        assertEquals("Wallpapers", activity.actionBar.getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.navigation_wallpaper).isChecked());
        // Two columns is the default while no choice is stored.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View row = list.getChildAt(0);
        assertEquals("Ocean", text(row, R.id.wall_title));
        assertEquals("Forest", text(list.getChildAt(1), R.id.wall_title));
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.wall_image)).getDrawable()).getBitmap();
        // Pixel (0,0) of the decoded file and of the shown bitmap must match, which proves that
        // the real thumbnail was displayed.
        assertEquals(image("ocean_thumb.png").getPixel(0, 0), thumbnail.getPixel(0, 0));
        // The bar color must equal the vibrant swatch of the thumbnail's palette, and since it
        // arrives after the image it is waited for.
        TestSupport.idleUntil(() -> ((ColorDrawable) row.findViewById(R.id.wall_bar).getBackground()).getColor()
                == Palette.from(thumbnail).generate().getVibrantSwatch().getRgb());
    }

    @Test
    public void offlineTheDrawerAndTheFabShowTheNoConnectionDialog() throws Exception {
        start(Intent.ACTION_MAIN);
        // The network drops after start-up, so only the drawer and the FAB below meet the offline
        // state.
        goOffline();

        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        // The dialog is present without any idling, so the offline check runs inside the item's
        // handling.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noconnection), title(dialog));
        dialog.dismiss();
        // The home FAB must raise its own new dialog instead of reusing the one already dismissed.
        activity.findViewById(R.id.fab_home).performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.noconnection), title(ShadowAlertDialog.getLatestAlertDialog()));
        idleFor(200);
        // After the offline dialogs the screen stays on Home.
        assertEquals("Home", activity.actionBar.getTitle());
    }

    /** Starts the app, then drops the loaded manifest so that the FAB opens the retry screen. */
    private void openRetryFromTheFab() throws Exception {
        start(Intent.ACTION_MAIN);
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        // Emptying the cache after the load means the FAB finds no manifest.
        WallpaperCache.wallpapers = null;
        activity.findViewById(R.id.fab_home).performClick();
        idleFor(100);
    }

    @Test
    public void retryWithoutManifestRequestsItAndShowsTheList5sLater() throws Exception {
        openRetryFromTheFab();
        assertEquals(activity.getString(R.string.retry), activity.actionBar.getTitle());

        // Retry requests the manifest again. The retry screen stays up after the manifest arrives,
        // and the list replaces it only after 5 s of looper time.
        activity.findViewById(R.id.button_retry).performClick();
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        assertTrue(shown() instanceof RetryFragment);
        idleFor(5000);
        assertTrue(shown() instanceof WallpaperListFragment);
        assertEquals("Wallpapers", activity.actionBar.getTitle());
    }

    @Test
    public void leavingTheRetryScreenDropsItsPendingCheck() throws Exception {
        openRetryFromTheFab();
        activity.findViewById(R.id.button_retry).performClick();
        // Navigates away before the 5 s check runs. If the title is still Home afterwards, the
        // pending switch to the list was dropped.
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_home, 0);
        idleFor(5000);
        assertEquals("Home", activity.actionBar.getTitle());
    }

    @Test
    public void retryWhileTheManifestIsMissingShowsANewRetryScreenAndOnceLoadedTheListAtOnce() throws Exception {
        start(Intent.ACTION_MAIN);
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        ArrayList<Wallpaper> loaded = WallpaperCache.wallpapers;
        WallpaperCache.wallpapers = null;
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        idleFor(100);
        Fragment retry = shown();
        // Port 8742 must be freed before the empty server binds to it.
        TestSupport.stopServer();
        // A server without the manifest: the request fails with 404 (waited for, so it ends here).
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 8742), 0);
        CountDownLatch served = new CountDownLatch(1);
        // Every path answers 404 with no body. The latch marks the first request, so the test
        // knows the retry reached the server.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            served.countDown();
        });
        empty.start();
        try {
            activity.findViewById(R.id.button_retry).performClick();
            assertTrue(served.await(15, TimeUnit.SECONDS));
            // 5 s of looper time covers the retry screen's delayed check.
            idleFor(5000);
        } finally {
            // The finally block restores the normal server even on failure, so later tests in the
            // class still find it.
            empty.stop(0);
            TestSupport.startServer();
        }
        assertTrue(shown() instanceof RetryFragment);
        // A new RetryFragment instance replaced the earlier one.
        assertNotSame(retry, shown());

        // With the manifest back in the cache, retry shows the list after only 100 ms, without the
        // 5 s wait.
        WallpaperCache.wallpapers = loaded;
        activity.findViewById(R.id.button_retry).performClick();
        idleFor(100);
        assertTrue(shown() instanceof WallpaperListFragment);
    }

    @Test
    public void columnsChoiceIsStoredAndRebuildsTheList() throws Exception {
        openList();

        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Columns", title(dialog));
        // Position 1 is checked by default, matching two columns; positions 0, 1 and 2 stand for
        // one, two and three columns.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(0);
        idleFor(100);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One column uses a plain LinearLayoutManager rather than a grid, and assertSame would
        // reject a subclass such as GridLayoutManager.
        assertSame(LinearLayoutManager.class, list.getLayoutManager().getClass());

        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The choice was stored, because the dialog now opens on position 0.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(2);
        idleFor(100);
        list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The rebuilt list still holds both entries.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void applyDownloadsTheFullImageAndSetsItAsTheWallpaper() throws Exception {
        RecyclerView list = openList();

        list.getChildAt(0).findViewById(R.id.apply).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The download dialog offers Cancel as its negative button.
        assertEquals(activity.getString(R.string.wallpaper_dialog_downloading), title(dialog));
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        View window = activity.getWindow().getDecorView();
        // Success is reported as a message in the window that names the entry.
        TestSupport.idleUntil(() -> hasText(window, "Wallpaper Ocean has been applied"));
        // Robolectric's WallpaperManager shadow keeps the bitmap that was set. A width of 16 and a
        // first pixel matching ocean.png show that the full download was applied.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(16, wallpaper.getWidth());
        assertEquals(image("ocean.png").getPixel(0, 0), wallpaper.getPixel(0, 0));
    }

    @Test
    public void cancelledOrFailedDownloadClosesItsDialogAndAppliesNothing() throws Exception {
        RecyclerView list = openList();

        // The loader waits while paused, so Cancel is handled before the download can finish.
        ImageLoader.getInstance().pause();
        list.getChildAt(0).findViewById(R.id.apply).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        ImageLoader.getInstance().resume();
        // The real sleep gives the loader thread time to finish its cancelled work before the
        // looper runs whatever it posted.
        Thread.sleep(1000);
        idleFor(1000);
        // The same dialog is still the latest one, so the cancelled download showed nothing new.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Pointing the second entry at a file the server does not have makes its download fail.
        WallpaperCache.wallpapers.get(0).entries.get(1).downloadUrl = SERVER + "missing.png";
        list.getChildAt(1).findViewById(R.id.apply).performClick();
        TestSupport.idleUntil(() -> hasText(activity.getWindow().getDecorView(), "Wallpaper Forest could not be downloaded"));
        // The failed download's dialog is closed as well.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tappingARowOpensItsFullImage() throws Exception {
        RecyclerView list = openList();

        // Robolectric records the started intent instead of launching it, so the test builds
        // WallpaperFullActivity from that intent.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        // The progress view turns GONE once the full image has loaded.
        TestSupport.idleUntil(() -> full.findViewById(R.id.progress).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.wallpaper_image)).getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(image("forest.png").getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void setWallpaperIntentShowsLoadingThenTheList() throws Exception {
        // SET_WALLPAPER first shows a Loading screen with the spinner while the manifest is
        // fetched.
        start(Intent.ACTION_SET_WALLPAPER);
        idleFor(100);
        assertEquals("Loading", activity.actionBar.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_progressSpinner).getVisibility());

        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        // 3 s of looper time covers the delayed switch to the list.
        idleFor(3000);
        assertTrue(shown() instanceof WallpaperListFragment);
        assertEquals("Wallpapers", activity.actionBar.getTitle());
        // The flag is still set after the switch to the list.
        assertTrue(WallpaperState.setWallpaperRequested);
    }

    @Test
    public void setWallpaperIntentWithoutManifestShowsRetryAndOfflineTheDialog() throws Exception {
        start(Intent.ACTION_MAIN);
        TestSupport.idleUntil(() -> WallpaperCache.wallpapers != null);
        // Emptying the cache makes the next SET_WALLPAPER start find no manifest, so it ends on
        // the retry screen with the spinner hidden.
        WallpaperCache.wallpapers = null;
        start(Intent.ACTION_SET_WALLPAPER);
        idleFor(3000);
        assertTrue(shown() instanceof RetryFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.base_progressSpinner).getVisibility());

        goOffline();
        // When offline, the same start shows the no-connection dialog at once and then settles on
        // Home.
        start(Intent.ACTION_SET_WALLPAPER);
        assertEquals(activity.getString(R.string.noconnection), title(ShadowAlertDialog.getLatestAlertDialog()));
        idleFor(3000);
        assertEquals("Home", activity.actionBar.getTitle());
    }

    @Test
    public void parserReadsMissingPartsAsEmpty() throws Exception {
        // The first group lacks an entries key and the second lacks a name. A missing list must
        // read as empty and a missing downloadUrl as an empty string.
        ArrayList<Wallpaper> groups = new WallpaperParser().parse(new JSONObject(
                "{\"wallpapers\": [{\"name\": \"Empty\"}, {\"entries\": [{\"title\": \"Dusk\"}]}]}"));

        assertEquals(2, groups.size());
        assertEquals("Empty", groups.get(0).name);
        assertTrue(groups.get(0).entries.isEmpty());
        WallpaperEntry dusk = groups.get(1).entries.get(0);
        assertEquals("Dusk", dusk.title);
        assertEquals("", dusk.downloadUrl);
        // A manifest without a wallpapers key yields no groups.
        assertTrue(new WallpaperParser().parse(new JSONObject("{}")).isEmpty());
    }
}
