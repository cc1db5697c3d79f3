/*
 * Tests the drawer's icon request screen and its helpers. The launcher apps are faked through the
 * package manager shadow. The storage permission gates loading; the list then holds launcher
 * activities the app filter does not name, cards can be swiped away, and the send button mails a
 * zip of the remaining icons. Loading ends when the progress spinner becomes GONE, and tests wait
 * on that, or on a started intent, with TestSupport.idleUntil. AppListLoader keeps its entries in
 * a static list, so tearDown clears it through reflection, and AppFilterParser exposes its parsed
 * components in a static field that the parser tests read.
 */
package dratavan.theme.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dratavan.theme.pulse.adapter.AppEntry;
import dratavan.theme.pulse.fragment.IconRequestFragment;
import dratavan.theme.pulse.util.AppFilterParser;
import dratavan.theme.pulse.util.AppListLoader;

/** Drawer Request: the permission, the list of apps the app filter misses, swipes and the mailed zip. */
@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {
    /**
     * The mail body always starts with this text, built from the device name and Android release;
     * a request with no apps sends exactly this.
     */
    static final String HEADER = "I am using " + Build.DEVICE + " with Android version " + Build.VERSION.RELEASE
            + "\n\nPlease add these apps to your list of request :\n\n";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can recreate the activity the same way a rotation does.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        // appEntries is static, so without clearing it the apps loaded in one test would show up
        // in the next.
        ReflectionHelpers.<List<?>>getStaticField(AppListLoader.class, "appEntries").clear();
    }

    /** Installs an app with one launcher activity and a bitmap icon, which it returns. */
    Bitmap install(String pkg, String activity, String label) {
        // Registers the package and a resolve entry for the MAIN/LAUNCHER intent, so a query for
        // launcher activities returns this activity with the given label.
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = activity;
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.activityInfo.nonLocalizedLabel = label;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
        // A 4x4 bitmap is set as the app icon and returned, so a test can check that the card
        // shows this very bitmap.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(pm).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
        return icon;
    }

    /** Opens the drawer item Request; with granted storage the list is loaded before it returns. */
    RecyclerView openRequest(boolean granted) throws Exception {
        // The permission is granted before the activity is built, so the request screen finds
        // storage already granted and starts loading.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navigation_request, 0);
        shadowOf(Looper.getMainLooper()).idle();
        if (granted) {
            // The wait runs only when storage is granted; on denial the spinner becomes INVISIBLE,
            // never GONE, so this wait would not end.
            TestSupport.idleUntil(() -> spinner().getVisibility() == View.GONE);
        }
        return activity.findViewById(R.id.recycler_view);
    }

    View spinner() {
        return activity.findViewById(R.id.base_progressSpinner);
    }

    /** Clicks fab_request and returns the mail intent that the chooser offers. */
    Intent sendRequest() throws Exception {
        activity.findViewById(R.id.fab_request).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent that getNextStartedActivity takes on the next line.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    boolean showsText(String text) {
        // Idling first lets a pending snackbar or dialog appear before the window is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void grantedStorageListsEachLauncherActivityTheAppFilterMisses() throws Exception {
        Bitmap icon = install("com.example.notes", "com.example.notes.Main", "My Notes");
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        RecyclerView list = openRequest(false);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The support library packs the fragment's index into the high 16 bits of a fragment's
        // request code, so only the low 16 bits hold the code the fragment asked for, here 2.
        assertEquals(2, request.requestCode & 0xffff);
        // The shadow records the request but does not answer it, so the test delivers the result
        // to the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.idleUntil(() -> spinner().getVisibility() == View.GONE);
        // A further idle lets the RecyclerView lay out its card after loading.
        shadowOf(Looper.getMainLooper()).idle();

        // Only My Notes is listed, so the calculator's component is one the app filter already
        // names.
        assertEquals(1, list.getChildCount());
        View card = list.getChildAt(0);
        assertEquals("My Notes", ((TextView) card.findViewById(R.id.app_title)).getText().toString());
        // assertSame checks identity: the card shows the very bitmap that install() registered.
        assertSame(icon, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.app_icon)).getDrawable()).getBitmap());
        // A listed app starts out checked.
        assertTrue(((CheckBox) card.findViewById(R.id.app_checked)).isChecked());
    }

    @Test
    public void deniedStorageHidesTheSpinnerAndSaysSo() throws Exception {
        openRequest(false);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        // On denial the spinner becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, spinner().getVisibility());
        assertTrue(showsText("Permission was Denied"));
    }

    @Test
    public void fabRequestMailsTheZippedIconsOfTheAppsLeftAfterASwipe() throws Exception {
        install("com.example.notes", "com.example.notes.Main", "My Notes");
        install("com.example.weather", "com.example.weather.Main", "Weather");
        RecyclerView list = openRequest(true);
        // ItemTouchHelper attaches to the list as its first item decoration; its callback is read
        // by reflection so a swipe can be run without touch events.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        // Position 1 holds Weather; swiping it left removes it, leaving one card.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        Intent send = sendRequest();
        assertEquals("[support@example.com]", Arrays.toString(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Icon Request for Pulse", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each app adds its label, its package/activity component and its store link, followed by
        // blank lines, after the header.
        assertEquals(HEADER + "My Notes\ncom.example.notes/com.example.notes.Main\n"
                + "https://play.google.com/store/apps/details?id=com.example.notes\n\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // The zip sits in requestFolder and is named from the device name and release, for example
        // device-release.zip.
        File zip = new File(IconRequestFragment.requestFolder, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        assertEquals("file://" + zip.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The zip holds the app filter and one png named from the label, so "My Notes" becomes
        // my_notes.png; the swiped Weather app is left out.
        assertEquals("[files/appfilter.xml, files/my_notes.png]", zipEntries(zip).toString());
        // The staging folder "files" is deleted once it has been zipped.
        assertFalse(new File(IconRequestFragment.requestFolder, "files").exists());
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is dismissed before the mail is sent.
        assertFalse(loading.isShowing());
    }

    static List<String> zipEntries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        // The names are sorted into natural order, so the comparison does not depend on the order
        // the entries were written.
        names.sort(null);
        return names;
    }

    @Test
    public void rotationListsEachAppOnceAndAnAdaptiveIconIsZippedToo() throws Exception {
        install("com.example.notes", "com.example.notes.Main", "My Notes");
        // An adaptive icon replaces the bitmap; its layer is given a size of 108 by 108, and the
        // icon must still end up as my_notes.png in the zip.
        GradientDrawable layer = new GradientDrawable();
        layer.setSize(108, 108);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes", new AdaptiveIconDrawable(layer, layer));
        openRequest(true);
        // recreate() rebuilds the activity as a rotation would; one card afterwards shows the
        // static list was not filled a second time.
        activity = controller.recreate().get();
        TestSupport.idleUntil(() -> spinner().getVisibility() == View.GONE);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        sendRequest();
        File zip = new File(IconRequestFragment.requestFolder, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        assertEquals("[files/appfilter.xml, files/my_notes.png]", zipEntries(zip).toString());
    }

    @Test
    public void withNothingToRequestOnlyTheHeaderIsSent() throws Exception {
        // No apps are installed, so the list is empty: the body is the header alone and no zip is
        // written.
        openRequest(true);
        assertEquals(HEADER, sendRequest().getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(new File(IconRequestFragment.requestFolder, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip").exists());
    }

    @Test
    public void withoutAMailAppTheRequestSaysSo() throws Exception {
        openRequest(true);
        // With no activity registered, the mail chooser cannot start, and the screen must say so
        // instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.fab_request).performClick();
        // The wait itself is the check: it ends only once the message is shown.
        TestSupport.idleUntil(() -> showsText("No email app found"));
    }

    @Test
    public void appFilterParserSkipsMalformedComponents() {
        // Four items: one with no braces, one without the ComponentInfo{ prefix, and two well
        // formed, the last with an explicit end tag.
        String xml = "<resources><item component=\"nothing\" drawable=\"a\"/>"
                + "<item component=\"short/x}\" drawable=\"b\"/>"
                + "<item component=\"ComponentInfo{com.x/com.x.Main}\" drawable=\"c\"/>"
                + "<item component=\"ComponentInfo{com.y/com.y.Main}\" drawable=\"d\"></item></resources>";
        // This Resources answers every raw resource id with the XML above, so the parser reads it
        // instead of the packaged filter.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(xml.getBytes());
            }
        };
        // The wrapper gives the parser the fake Resources through getResources while keeping the
        // application for everything else.
        AppFilterParser.loadAppFilter(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        // Only the two well formed items survive, stored as package/activity without the
        // ComponentInfo wrapper.
        assertEquals("[com.x/com.x.Main, com.y/com.y.Main]", AppFilterParser.components.toString());
    }

    @Test
    public void appFilterHelpersListTheLauncherActivitiesTheFilterMisses() {
        install("com.example.notes", "com.example.notes.Main", "My Notes");
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        AppFilterParser.loadAppFilter(app);
        // The app's real filter resource yields 11 components.
        assertEquals(11, AppFilterParser.components.size());
        AppListLoader.loadAppList(app);
        List<AppEntry> entries = ReflectionHelpers.getStaticField(AppListLoader.class, "appEntries");
        // The calculator is covered by the filter, so only the notes app is left.
        assertEquals(1, entries.size());
        assertEquals("com.example.notes", entries.get(0).packageName);
    }

    @Test
    public void zipFolderNamesEntriesUnderTheTopFolderAndSkipsEmptyOnes() throws Exception {
        // A tree with a file, a subfolder holding a file, and an empty folder.
        File files = new File(app.getCacheDir(), "files");
        new File(files, "sub").mkdirs();
        new File(files, "empty").mkdirs();
        new File(files, "a.png").createNewFile();
        new File(files, "sub/b.txt").createNewFile();
        File zip = new File(app.getCacheDir(), "out.zip");
        assertTrue(IconRequestFragment.zipFolder(files.getPath(), zip.getPath()));
        // Entries are named under the top folder's own name, and the empty folder adds no entry.
        assertEquals("[files/a.png, files/sub/b.txt]", zipEntries(zip).toString());
        // A source folder that does not exist makes zipFolder return false.
        assertFalse(IconRequestFragment.zipFolder(new File(files, "none").getPath(), zip.getPath()));
    }

    @Test
    public void deleteRecursiveRemovesNestedFoldersAndFailsOnAMissingOne() throws Exception {
        File top = new File(app.getCacheDir(), "top");
        new File(top, "sub/deeper").mkdirs();
        new File(top, "sub/a.txt").createNewFile();
        // True when the whole nested tree is removed.
        assertTrue(IconRequestFragment.deleteRecursive(top));
        assertFalse(top.exists());
        // Deleting a folder that is already gone returns false.
        assertFalse(IconRequestFragment.deleteRecursive(top));
    }
}
