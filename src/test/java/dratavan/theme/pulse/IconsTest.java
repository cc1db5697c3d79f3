/*
 * Tests the icons screen with its section tabs and icon dialog, icon search through the icons
 * content provider, the launcher icon picker modes and the changelog dialog. Most tests first wait
 * until IconList.icons is set, which marks the end of icon loading, then open the icons screen
 * from the drawer. Search results and picker results arrive as ACTION_VIEW intents whose data is
 * ICONS_URI followed by a drawable resource id, delivered back through controller.newIntent. In
 * picker mode a tapped icon is returned as the activity result and the activity finishes.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import dratavan.theme.pulse.core.icon.IconDatabase;
import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.core.icon.IconLoadTask;
import dratavan.theme.pulse.core.icon.IconState;

/** The icons screen, icon search, the launchers' icon picker and the changelog. */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    /**
     * A drawable resource id is appended to this prefix to address one icon, for example ICONS_URI
     * + R.drawable.calendar.
     */
    private static final String ICONS_URI = "content://dratavan.theme.pulse.icons/icons/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private void start(Intent intent) {
        // A null intent starts the activity in its normal mode; a picker action starts it in
        // picker mode.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void openIcons() {
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_icons, 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the first tab, Tools (calculator, settings). */
    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private String snackbarText() {
        idle();
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        // Null means no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    private static void assertIconDialog(String name, int drawable) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.icon_name)).getText().toString());
        ImageView image = (ImageView) dialog.findViewById(R.id.icon);
        // The dialog's image is checked by the resource id its drawable was created from.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void assertIconReturned(String drawableName) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Intent.ShortcutIconResource resource = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The shortcut resource is named as package:drawable/name, for example
        // dratavan.theme.pulse:drawable/camera.
        assertEquals("dratavan.theme.pulse:drawable/" + drawableName, resource.resourceName);
        // An "icon" extra must be present next to the resource name.
        assertNotNull(result.getParcelableExtra("icon"));
        assertTrue(activity.isFinishing());
    }

    /** The changelog's html in its WebView and icon_pack_new's four icons in its grid. */
    private static void assertChangelog(Dialog dialog) throws Exception {
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        assertEquals("file:///android_asset/changelog_light.html", shadowOf(webView).getLastLoadedUrl());
        GridView grid = (GridView) dialog.findViewById(R.id.icon_grid);
        // The grid's adapter is set after a load, so the wait ends once it exists.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        // icon_pack_new lists four icons, the first of which is the calculator.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(R.drawable.calculator, grid.getAdapter().getItem(0));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_progress).getVisibility());
    }

    @Test
    public void iconsScreenShowsSixSectionTabsAndATapShowsTheIconDialog() throws Exception {
        start(null);
        // The icons screen needs the icon list, which is set once loading ends.
        TestSupport.idleUntil(() -> IconList.icons != null);
        openIcons();
        assertEquals("Icons", activity.actionBar.getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) {
            // Tab titles come from the strings icon_section1 to icon_section6, looked up by name.
            int title = activity.getResources().getIdentifier("icon_section" + (i + 1), "string", activity.getPackageName());
            assertEquals(activity.getString(title), tabs.getTabAt(i).getText());
        }
        // The first tab holds two icons; child 1 is Settings.
        assertEquals(2, grid().getAdapter().getItemCount());
        grid().getChildAt(1).performClick();
        assertIconDialog("Settings", R.drawable.settings);
        // A name found in the database opens the dialog without any snackbar.
        assertNull(snackbarText());
    }

    @Test
    public void tapOnAnIconThatNoRowNamesShowsNotFound() throws Exception {
        start(null);
        TestSupport.idleUntil(() -> IconList.icons != null);
        openIcons();
        // Emptying the icons table means no row names the tapped icon.
        IconDatabase.getInstance(activity).getWritableDatabase().delete("icons", null, null);
        Dialog before = ShadowDialog.getLatestDialog();
        grid().getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.icon_dialog_not_found), snackbarText());
        // The latest dialog is the same object as before, so no new dialog was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void iconsScreenOpenedBeforeTheLoadEndsRebuildsOnResume() throws Exception {
        start(null);
        TestSupport.idleUntil(() -> IconList.icons != null);
        TestSupport.reset(); // IconList as in a process whose load has not ended
        openIcons();
        // Opened before loading has ended, the grid starts empty.
        assertEquals(0, grid().getAdapter().getItemCount());
        // The load is run by hand with the application context; when it ends it sets
        // IconState.needsReload.
        IconLoadTask load = new IconLoadTask();
        load.context = activity.getApplicationContext();
        load.execute();
        TestSupport.idleUntil(() -> IconState.needsReload);
        // Pausing and resuming rebuilds the screen from the loaded icons and clears the flag.
        controller.pause().resume();
        idle();
        assertEquals(2, grid().getAdapter().getItemCount());
        assertFalse(IconState.needsReload);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // marks the window visible, which the suggestions adapter asks
    public void searchSuggestsIconsByNameAndTheChosenOneShowsItsDialog() throws Exception {
        start(null);
        TestSupport.idleUntil(() -> IconList.icons != null);
        openIcons();
        MenuItem searchItem = activity.toolbar.getMenu().findItem(R.id.search);
        searchItem.expandActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The system's SearchManager reads the activity's searchable meta-data; Robolectric's answers null.
        ComponentName component = activity.getComponentName();
        // The searchable XML is read from the activity's own meta-data, and the SearchableInfo is
        // built through its hidden static factory by reflection.
        XmlPullParser xml = activity.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA)
                .loadXmlMetaData(activity.getPackageManager(), "android.app.searchable");
        SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, activity), ClassParameter.from(XmlPullParser.class, xml),
                ClassParameter.from(ComponentName.class, component));
        searchView.setSearchableInfo(searchable);
        // "ca" matches three icon names, and the one at position 1 is Calendar.
        searchView.setQuery("ca", false);
        TestSupport.idleUntil(() -> searchView.getSuggestionsAdapter().getCount() > 0);
        Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(3, suggestions.getCount());
        suggestions.moveToPosition(1);
        assertEquals("Calendar", suggestions.getString(suggestions.getColumnIndex("suggest_text_1")));

        SearchView.SearchAutoComplete text = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Calls the suggestion click listener for position 1 directly; the view arguments are not
        // needed.
        text.getOnItemClickListener().onItemClick(null, null, 1, 0);
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chosen.getAction());
        assertEquals(Uri.parse(ICONS_URI + R.drawable.calendar), chosen.getData());
        // Delivers the chosen intent back to the same activity, which opens the icon's dialog.
        controller.newIntent(chosen);
        assertIconDialog("Calendar", R.drawable.calendar);
    }

    @Test
    public void searchMatchingNoneSuggestsNothingAndAnUnknownIdShowsNotFound() {
        start(null);
        Cursor none = activity.getContentResolver().query(
                Uri.parse("content://dratavan.theme.pulse.icons/search_suggest_query"), null, " ?", new String[]{"zzz"}, null);
        assertEquals(0, none.getCount());
        Dialog before = ShadowDialog.getLatestDialog();
        // Id 1 names no icon, so a snackbar says not found and no dialog opens.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ICONS_URI + 1)));
        assertEquals(activity.getString(R.string.icon_dialog_not_found), snackbarText());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickerOpensIconsAfterTheLoadingScreenAndReturnsTheTappedIcon() throws Exception {
        start(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        // In picker mode the activity shows a loading screen before the icons.
        assertEquals("Loading", activity.actionBar.getTitle());
        TestSupport.idleUntil(() -> IconList.icons != null);
        // 3000 ms of main looper time passes before the title changes to Icons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("Icons", activity.actionBar.getTitle());
        grid().getChildAt(0).performClick();
        // Tapping the first icon returns the calculator to the caller and finishes.
        assertIconReturned("calculator");
    }

    @Test
    public void pickerWithIconsLoadedOpensIconsAtOnceAndASearchResultGoesBackAtOnce() throws Exception {
        // The icons are loaded before the activity is built, so the picker skips the loading
        // screen.
        TestSupport.idleUntil(() -> IconList.icons != null);
        // GET_CONTENT starts the activity in picker mode as well.
        start(new Intent(Intent.ACTION_GET_CONTENT));
        assertEquals("Icons", activity.actionBar.getTitle());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ICONS_URI + R.drawable.camera)));
        // A search result in picker mode is returned to the caller at once instead of opening a
        // dialog.
        assertIconReturned("camera");
    }

    @Test
    public void changelogFromTheDrawerShowsTheHtmlAndTheNewIcons() throws Exception {
        start(null);
        // The first start may already show a dialog, so the drawer's dialog must be a different
        // object.
        Dialog firstStart = ShadowDialog.getLatestDialog();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_sub_changelog, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(firstStart, dialog);
        assertChangelog(dialog);
    }

    @Test
    public void changelogShowsOnTheFirstStartOfANewBuildOnly() throws Exception {
        start(null);
        assertChangelog(ShadowDialog.getLatestDialog());
        // Starting the activity again in the same process shows no further dialog, so the shown
        // count stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        start(null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
