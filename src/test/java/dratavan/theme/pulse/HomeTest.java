/*
 * Tests the home screen, reached both at start and again through the drawer: its cards, the header
 * icons, the intents the cards start and the drawer's More entry. The static helpers start an
 * activity and idle the main looper, look for text anywhere under a view, and click a card by
 * adapter position. Each test checks results by reading text from views or by popping intents from
 * the activity's shadow.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dratavan.theme.pulse.util.DimenUtil;

/** The home screen: its cards, the header icons, and where the cards lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Resets shared state after every test so each one starts fresh.
     */
    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    static MainActivity start() {
        // The looper is idled after setup so work the activity posted is done before a test
        // inspects it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text views whose text contains the search string, ignoring
        // case, and skips children that are not visible, so hidden views do not count.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The position must already be bound on screen, otherwise findViewHolderForAdapterPosition
     * returns null and the click throws; the idle afterwards lets the click's posted work run.
     */
    static void tapCard(MainActivity activity, int position) {
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsCardsDropsInIconsAndOpensStoreAndLink() {
        // The controller stops after start so the header icons can be checked before postCreate
        // and resume run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        View icon = activity.findViewById(R.id.home_icon_4);
        // Before resume the last header icon is still INVISIBLE.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        controller.postCreate(null).resume().visible();
        // idleFor advances the main looper clock by 500 ms and runs everything due in that time;
        // by then all four icons must be VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int id : new int[] {R.id.home_icon_1, R.id.home_icon_2, R.id.home_icon_3, R.id.home_icon_4}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        View content = activity.findViewById(R.id.container);
        assertEquals("Home", activity.actionBar.getTitle());
        // With no Muzei package installed, the first card offers the download.
        assertTrue(shows(content, "Download Muzei"));
        assertTrue(shows(content, "Rate this app"));
        assertTrue(shows(content, "Join the community"));

        // Card 1 opens the store page of this app's own package, and card 2 opens the community
        // link.
        tapCard(activity, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dratavan.theme.pulse", store.getDataString());
        tapCard(activity, 2);
        assertEquals("https://example.com/community", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardWithNoAppToOpenItShowsThePlaystoreSnackbar() {
        MainActivity activity = start();
        // No activity is registered for the store intent, so starting it fails and the card has to
        // show a snackbar instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapCard(activity, 1);
        // The whole window is searched, not just the container, so the snackbar is found wherever
        // it is attached.
        assertTrue(shows(activity.getWindow().getDecorView(), "Could not open the store page"));
    }

    @Test
    public void muzeiCardOffersItsSettingsOnceMuzeiIsInstalled() {
        // Muzei is installed before the activity is built, so the home screen already sees it when
        // it builds its cards.
        PackageInfo muzei = new PackageInfo();
        muzei.packageName = "net.nurik.roman.muzei";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(muzei);
        MainActivity activity = start();
        // Home again from the drawer, after another screen.
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_apply, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(R.id.container);
        assertEquals("Home", activity.actionBar.getTitle());
        assertTrue(shows(content, "Muzei Settings"));
        // Once Muzei is present its settings card takes the place of the download card, not one
        // next to it.
        assertFalse(shows(content, "Download Muzei"));
    }

    @Test
    public void moreOpensTheDevelopersStorePage() {
        MainActivity activity = start();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_more, 0);
        // No idle is needed, because the drawer action records the started intent at once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix is checked, so the developer id can differ.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void homeAndApplyListEachCardOnceWhenTheirViewIsRebuilt() {
        MainActivity activity = start();
        // The same rebuild check runs for the Home screen and for the Apply screen.
        for (int item : new int[] {R.id.navigation_home, R.id.navigation_apply}) {
            activity.navigationView.getMenu().performIdentifierAction(item, 0);
            shadowOf(Looper.getMainLooper()).idle();
            int cards = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Detach and attach tear down and rebuild the fragment's view while keeping the same
            // fragment instance; commitNow applies the change at once, so the count read next
            // comes from the rebuilt list.
            activity.getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commitNow();
            // An equal count shows the rebuild did not append the cards a second time.
            assertEquals(cards, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void dpToPxScalesByTheLogicalDensityNotThePhysicalDpi() {
        MainActivity activity = start();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // xdpi is set far from the logical density: with density 1.0 and densityDpi 160,
        // dpToPx(40) must give 40, while scaling by xdpi (400 / 160) would give 100.
        metrics.xdpi = 2.5f * metrics.densityDpi;
        assertEquals(Math.round(40 * metrics.density), DimenUtil.dpToPx(activity, 40));
    }
}
