/*
 * Drives MainActivity in Robolectric through its shell behavior: the theme mode, drawer navigation
 * and the back key, recreation, the floating action buttons and the start-up build check. Each
 * test gets a freshly built and shown activity from the field initializers. It acts on that
 * activity through menu actions or direct callbacks, then advances the main looper so that posted
 * work runs before the asserts. Static state survives between tests in one sandbox, so the @After
 * hook clears it through TestSupport.reset.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import dratavan.theme.pulse.util.BuildNumberChecker;
import dratavan.theme.pulse.util.ScrollAwareFABBehavior;
import dratavan.theme.pulse.util.ThemeHelper;
import dratavan.theme.pulse.util.ThemeState;

/**
 * The activity's shell: theme, drawer navigation and back, state across recreation, the FABs, and
 * the start-up build check.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * setup() carries the activity through create, start, resume and visible, so every test begins
     * on a shown screen. The controller is kept so a test can recreate the activity later.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Reassigned after recreate(), because recreation yields a new instance and the old one no
     * longer reflects the screen.
     */
    private MainActivity activity = controller.get();

    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    private void open(int itemId) {
        // Selects the item through the drawer menu rather than by tapping a view. The 200 ms idle
        // then runs main-looper work posted with delays up to that long, before the caller checks
        // the result.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String title() {
        return activity.actionBar.getTitle().toString();
    }

    @Test
    public void themeFollowsTheStoredMode() {
        // themetype 0: the light theme and light dialogs
        assertEquals(0, ThemeState.darkMode);
        assertEquals(com.afollestad.materialdialogs.ThemeIds.LIGHT, activity.getDialogTheme());
        // Mode 1 is the dark counterpart of mode 0. After the mode is stored and the theme is
        // applied, both the shared darkMode flag and the dialog theme must follow it.
        ThemeHelper.setTheme(activity, 1);
        ThemeHelper.applyAppTheme(activity);
        assertEquals(1, ThemeState.darkMode);
        assertEquals(com.afollestad.materialdialogs.ThemeIds.DARK, activity.getDialogTheme());
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        // Leaves Home first, so that the first back has a screen to return from.
        open(R.id.navigation_icons);
        assertEquals("Icons", title());
        // The first back must return to Home rather than finish. idle() runs the posted work
        // without advancing the clock.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title());
        // The first drawer item must be checked again, so the drawer highlight moved back along
        // with the title.
        assertTrue(activity.navigationView.getMenu().getItem(0).isChecked());
        assertFalse(activity.isFinishing());
        // From Home, a second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeButtonOpensTheDrawerAndBackClosesIt() {
        // android.R.id.home is the toolbar's navigation button; the fake menu item feeds it
        // straight into the options callback.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides open by scrolling, so it is stepped to its end state before
        // isDrawerOpen is read.
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settleDrawer();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Closing the open drawer uses up the back press, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    private void settleDrawer() {
        // Each pass calls computeScroll to advance the drawer's settle animation, then moves the
        // clock by one 16 ms frame. 100 passes give 1.6 s of frames, which is enough for the slide
        // to end in these tests.
        for (int i = 0; i < 100; i++) {
            activity.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void recreationRestoresTitleItemFabAndScrollFlags() {
        // With Icons shown, recreation must restore the title, the fourth drawer item and the
        // toolbar's scroll flags.
        open(R.id.navigation_icons);
        activity = controller.recreate().get();
        assertEquals("Icons", title());
        assertTrue(activity.navigationView.getMenu().getItem(3).isChecked());
        // SCROLL together with ENTER_ALWAYS makes the toolbar scroll away with the content and
        // come back on any upward scroll.
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS,
                ((AppBarLayout.LayoutParams) activity.toolbar.getLayoutParams()).getScrollFlags());

        // Contact is the counter-case. Its FAB is visible and the toolbar flags are 0, so the
        // toolbar stays pinned, and both must survive a second recreation.
        open(R.id.navigation_sub_contact);
        activity = controller.recreate().get();
        assertEquals("Contact", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_contact).getVisibility());
        assertEquals(0, ((AppBarLayout.LayoutParams) activity.toolbar.getLayoutParams()).getScrollFlags());
    }

    @Test
    public void requestFabHidesOnScrollDownAndShowsOnScrollUp() {
        open(R.id.navigation_request);
        View fab = activity.findViewById(R.id.fab_request);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Only the current screen's FAB shows; Contact's stays gone while Request is open.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_contact).getVisibility());
        // The hide and show below come from this CoordinatorLayout behavior, so the test checks
        // that it is attached before scrolling.
        assertTrue(((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).getBehavior() instanceof ScrollAwareFABBehavior);
        CoordinatorLayout layout = (CoordinatorLayout) activity.findViewById(R.id.main_content);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A positive dy scrolls the content down, which must hide the FAB, leaving it INVISIBLE
        // rather than GONE.
        scroll(layout, list, 40);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        // A negative dy of the same size must bring the FAB back.
        scroll(layout, list, -40);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    private void scroll(CoordinatorLayout layout, View list, int dy) {
        // CoordinatorLayout forwards onNestedScroll only to behaviors that accepted
        // onStartNestedScroll, so the start call must come first. The list acts as both the child
        // and the target.
        layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        layout.onNestedScroll(list, 0, dy, 0, 0);
        // One second of looper time lets the FAB's hide or show finish before its visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void buildCheckStoresOnlyANewerVersion() {
        SharedPreferences prefs = activity.getSharedPreferences("build_check", Context.MODE_PRIVATE);
        // versionCode 2 against the default 1: stored, and the changelog is due
        assertEquals(0, BuildNumberChecker.storeBuildNumberIfNewer(activity, prefs));
        // The versionCode, 2, is now stored under "Build Number".
        assertEquals(2, prefs.getInt("Build Number", 0));
        // A second call finds an equal stored number and returns 1, with nothing newer to store.
        assertEquals(1, BuildNumberChecker.storeBuildNumberIfNewer(activity, prefs));
        // apply() updates the in-memory preferences at once, so the checker sees the 5 straight
        // away.
        prefs.edit().putInt("Build Number", 5).apply();
        // A stored 5 against a versionCode of 2 also returns 1 and leaves the 5 in place, so the
        // stored number never goes down.
        assertEquals(1, BuildNumberChecker.storeBuildNumberIfNewer(activity, prefs));
        assertEquals(5, prefs.getInt("Build Number", 0));
    }
}
