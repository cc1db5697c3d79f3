/*
 * Robolectric tests of the apply flow, from the drawer's launcher list through ApplyActivity's
 * steps to the intents they start. Helpers register packages with the shadow PackageManager, open
 * the Apply screen or start ApplyActivity with its two extras, tap rows, and read the next started
 * activity from the shadow. The main Looper is idled after navigation and scrolling so that the
 * RecyclerView has laid out its rows before they are looked up. reset runs after each test.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import dratavan.theme.pulse.adapter.LauncherItem;
import dratavan.theme.pulse.adapter.LauncherListAdapter;

/** Drawer Apply: the launcher cards, their apply button, and ApplyActivity's steps. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    /**
     * The package that several tests install; the apply intent this launcher gets is pinned to it
     * through setPackage.
     */
    static final String NOVA = "com.teslacoilsw.launcher";

    @After
    public void reset() throws Exception {
        // Runs after every test, whether it passed or failed, so shared state is cleared before
        // the next one starts.
        TestSupport.reset();
    }

    static void install(String pkg) {
        // A PackageInfo holding only a package name is enough for the package manager to report
        // the package as present.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages().installPackage(info);
    }

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    static RecyclerView openApply(MainActivity activity) {
        // Selects the Apply item as if it were tapped in the drawer; idling then runs any work
        // that the selection posted.
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_apply, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first gives the row a view holder; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds ApplyActivity directly with both extras, bypassing the drawer, and setup drives it to
     * the resumed state.
     */
    static ApplyActivity startApply(String launcher, boolean installed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("extra_name", launcher).putExtra("extra_installed", installed);
        return Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
    }

    static Intent tapFirstStep(Activity activity) {
        RecyclerView steps = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Row 0 is the action step, the only one that starts anything.
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applyListsInstalledLaunchersFirstAndAppliesOnlyThose() {
        // Two installed launchers, which the list must show ahead of the rest.
        install("home.solo.launcher.free");
        install(NOVA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openApply(activity);
        assertEquals("Apply", activity.actionBar.getTitle());

        // Installed ones first; each group keeps the order of launcher_titles.
        List<String> all = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.launcher_titles)));
        all.removeAll(Arrays.asList("Nova", "Solo"));
        all.addAll(0, Arrays.asList("Nova", "Solo"));
        List<String> shown = new ArrayList<>();
        for (LauncherItem item : ((LauncherListAdapter) list.getAdapter()).items) {
            shown.add(item.title);
        }
        assertEquals(all, shown);

        // Row 2 is the first uninstalled launcher, whose apply button is INVISIBLE, keeping its
        // space, rather than GONE.
        View uninstalled = row(list, 2).findViewById(R.id.apply);
        assertEquals(View.INVISIBLE, uninstalled.getVisibility());
        View nova = row(list, 0);
        assertEquals("Nova", ((TextView) nova.findViewById(R.id.launcher_title)).getText());
        // Tapping the button applies at once, with no ApplyActivity in between.
        nova.findViewById(R.id.apply).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", apply.getAction());
        assertEquals(NOVA, apply.getPackage());
        assertEquals("dratavan.theme.pulse", apply.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));

        // Tapping the card itself opens ApplyActivity, carrying the title and the installed flag.
        nova.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Nova", open.getStringExtra("extra_name"));
        assertTrue(open.getBooleanExtra("extra_installed", false));
    }

    @Test
    public void applyActivityShowsStepsAndSendsAnUninstalledLauncherToItsStorePage() {
        // Passing false for installed sends the first step to the store page.
        ApplyActivity activity = startApply("Nova", false);
        assertEquals("Nova", activity.getSupportActionBar().getTitle());
        View steps = activity.findViewById(R.id.recycler_view);
        assertTrue(HomeTest.shows(steps, "Nova is not installed. Tap here to get it from its store page."));
        assertTrue(HomeTest.shows(steps, "Open the settings of Nova, choose its icon pack option and pick"));

        Intent store = tapFirstStep(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link is built from the package that launcher_packages pairs with the title.
        assertEquals("market://details?id=" + NOVA, store.getDataString());
        // The tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installedLauncherAppliesFromTheFirstStepOrIsOpenedWithoutADocumentedIntent() {
        install(NOVA);
        // Installed and known, so the first step sends that launcher's own apply action, with
        // NEW_TASK added by applyLauncher.
        Intent apply = tapFirstStep(startApply("Nova", true));
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", apply.getAction());
        assertTrue((apply.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Nine documents no apply intent: its own launch activity is opened.
        ComponentName nine = installWithLaunchActivity("com.gidappsinc.launcher");
        Intent open = tapFirstStep(startApply("Nine", true));
        assertEquals(nine, open.getComponent());
        assertEquals(Intent.ACTION_MAIN, open.getAction());

        // Solo takes the pack by broadcast, then is opened.
        ComponentName solo = installWithLaunchActivity("home.solo.launcher.free");
        assertEquals(solo, tapFirstStep(startApply("Solo", true)).getComponent());
        // The broadcast is sent before the launcher is started, so the last broadcast recorded is
        // the one this tap made.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("home.solo.launcher.free.APPLY_THEME", broadcast.getAction());
        assertEquals("dratavan.theme.pulse", broadcast.getStringExtra("EXTRA_PACKAGENAME"));
    }

    static ComponentName installWithLaunchActivity(String pkg) {
        ComponentName home = new ComponentName(pkg, pkg + ".Home");
        packages().addActivityIfNotPresent(home);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(home, main);
        return home;
    }

    @Test
    public void applyIntentThatNoActivityTakesIsLoggedNotCrashing() {
        install(NOVA);
        ShadowLog.clear();
        // Makes startActivity throw ActivityNotFoundException when no registered activity matches
        // the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ApplyActivity activity = startApply("Nova", true);
        // Nothing is recorded as started, because the start threw.
        assertNull(tapFirstStep(activity));
        // The exception must reach CrashReporter's log tag rather than escape the click handler.
        assertFalse(ShadowLog.getLogsForTag("CrashReporter").isEmpty());
        // The activity stays open after the failure.
        assertFalse(activity.isFinishing());
    }
}
