/*
 * Hosts the app's main screen: a drawer, a toolbar and three floating buttons around one fragment
 * container, which the drawer, the home button, Back and incoming intents switch between home,
 * launcher list, wallpapers, icons, icon request, contact and retry/loading screens. Every switch
 * goes through showFragment or showFragmentNoScroll, which replace the container without a back
 * stack, record selectedMenuIndex and the title, and let updateFabForTitle choose the visible
 * button from that title. The index, title and scroll choice are saved with the instance state and
 * re-applied in onRestoreInstanceState, where 99 means no drawer item to check. handleIntent
 * routes search, set-wallpaper and icon-pick intents both at creation and through onNewIntent, and
 * the icon request callbacks show a loading dialog and then hand the built request to an email
 * chooser with a zip attached.
 */
package dratavan.theme.pulse;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ThemeIds;
import com.crash.report.CrashReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import dratavan.theme.pulse.core.icon.IconApplier;
import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.core.icon.IconPrefs;
import dratavan.theme.pulse.core.wallpaper.NetworkUtils;
import dratavan.theme.pulse.core.wallpaper.Wallpaper;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;
import dratavan.theme.pulse.core.wallpaper.WallpaperState;
import dratavan.theme.pulse.dialog.IconLoadTask;
import dratavan.theme.pulse.dialog.IconLoadingDialog;
import dratavan.theme.pulse.fragment.ContactFragment;
import dratavan.theme.pulse.fragment.HomeFragment;
import dratavan.theme.pulse.fragment.IconRequestFragment;
import dratavan.theme.pulse.fragment.IconsFragment;
import dratavan.theme.pulse.fragment.LauncherListFragment;
import dratavan.theme.pulse.fragment.LoadingFragment;
import dratavan.theme.pulse.fragment.RetryFragment;
import dratavan.theme.pulse.fragment.WallpaperListFragment;
import dratavan.theme.pulse.util.BuildNumberChecker;
import dratavan.theme.pulse.util.ScrollAwareFABBehavior;
import dratavan.theme.pulse.util.ThemeHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, IconRequestFragment.RequestCallback {
    private final String tag = "MainActivity";
    /**
     * Taken when the field is initialised; it is used later to show and find the icon loading
     * dialog by its "DIALOG_ICON" tag.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Bundle key under which selectedWallpaper is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private final String listCacheKey = "list_cache";
    /**
     * Static, so it outlives this instance; whenever the wallpaper list is opened from this class
     * it is set to the first entry of WallpaperCache.wallpapers, whose entries become the list
     * fragment's arguments.
     */
    public static Wallpaper selectedWallpaper;
    /**
     * Static reference set in onCreate and used by the drawer callbacks, the home button and
     * showNoConnectionDialog as the context for connectivity checks and dialogs.
     */
    public static Activity currentActivity;
    public Toolbar toolbar;
    public ArrayList<Wallpaper> wallpapers;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    Handler handler = new Handler();
    /**
     * Separate from handler; it runs the 3000 ms delayed screen switches queued by handleIntent.
     */
    private Handler delayHandler = new Handler();
    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    FloatingActionButton fabHome;
    FloatingActionButton fabRequest;
    FloatingActionButton fabContact;
    public ActionBar actionBar;
    /**
     * Whether the shown screen lets the toolbar scroll away; showFragment writes it,
     * onSaveInstanceState saves it, and onRestoreInstanceState turns it back into toolbar scroll
     * flags.
     */
    boolean scrollFlagsEnabled;
    private ProgressBar progressSpinner;
    private String stateSelectedKey = "state_selected";
    private String stateTitleKey = "state_selected_title";
    private String stateCollapseKey = "state_selected_collapse";
    /**
     * Position in the navigation menu of the screen now shown: 0 home, 1 launcher, 2 wallpaper, 3
     * icons, 4 request, and 99 for screens with no drawer item to check. Back returns home unless
     * it is 0.
     */
    int selectedMenuIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen from an integer resource and applied before super.onCreate and
        // setContentView, so the layout inflated below uses it.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            ThemeHelper.setTheme(this, 0);
        } else {
            ThemeHelper.setTheme(this, 1);
        }
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Track screen view
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).set("&cd", "MainActivity");

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.app_ic_drawer_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //init Systembartint
        if (Build.VERSION.SDK_INT <= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primary);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // The drawer closes 150 ms later, on the main thread after this callback has
                // already started the fragment switch below.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, 150);

                // The result tells NavigationView whether to show the item as selected; it stays
                // false only for ids not handled in the switch.
                boolean itemChecked = false;
                // Handle menu action
                switch (menuItem.getItemId()) {
                    default:
                        break;
                    case R.id.navigation_home:
                        menuItem.setChecked(true);
                        showFragment(new HomeFragment(), "home", false, 0, getString(R.string.drawer_home));
                        itemChecked = true;
                        break;
                    case R.id.navigation_apply:
                        menuItem.setChecked(true);
                        showFragment(new LauncherListFragment(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        itemChecked = true;
                        break;
                    case R.id.navigation_wallpaper:
                        // The wallpaper item returns true even when the offline dialog or the
                        // retry screen is shown instead of the list, though the item is then not
                        // checked.
                        if (!NetworkUtils.isConnected(MainActivity.this.currentActivity)) {
                            showNoConnectionDialog();
                        } else {
                            // A null cache shows the retry screen with index 99, so no drawer item
                            // is checked for it.
                            if (WallpaperCache.wallpapers == null) {
                                showFragment(new RetryFragment(), "retry", false, 99, getString(R.string.retry));
                            } else {
                                menuItem.setChecked(true);
                                Fragment fragment = new WallpaperListFragment();
                                Bundle bundle = new Bundle();
                                wallpapers = WallpaperCache.wallpapers;
                                selectedWallpaper = wallpapers.get(0);
                                // Only the entries of the first wallpaper group are handed to the
                                // list fragment, under the key "WallpaperFrag_data".
                                bundle.putSerializable("WallpaperFrag_data", selectedWallpaper.entries);
                                fragment.setArguments(bundle);
                                showFragment(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                            }
                        }
                        itemChecked = true;
                        break;
                    case R.id.navigation_icons:
                        menuItem.setChecked(true);
                        showFragment(new IconsFragment(), "icons", true, 3, getString(R.string.drawer_icons));
                        itemChecked = true;
                        break;
                    case R.id.navigation_request:
                        menuItem.setChecked(true);
                        showFragment(new IconRequestFragment(), "icon_request", true, 4, getString(R.string.drawer_request));
                        itemChecked = true;
                        break;
                    case R.id.navigation_more:
                        menuItem.setChecked(true);
                        // Sends an ACTION_VIEW intent for the link to whatever app handles it; the
                        // container and selectedMenuIndex are left unchanged.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
                        startActivity(intent);
                        itemChecked = true;
                        break;
                    case R.id.navigation_sub_contact:
                        showFragment(new ContactFragment(), "contact", false, 99, getString(R.string.drawer_contact));
                        itemChecked = true;
                        break;
                    case R.id.navigation_sub_changelog:
                        // Set directly because the changelog is a dialog, not a screen; leaving 99
                        // means onRestoreInstanceState skips checking a drawer item.
                        selectedMenuIndex = 99;
                        // The same changelog dialog is also built in onCreate on first launch
                        // after a build change; here the static currentActivity is its context.
                        MaterialDialog changelogDialog = new MaterialDialog.Builder(MainActivity.this.currentActivity)
                                .title(R.string.changelog).customView(R.layout.dialog_changelog)
                                .positiveText(getResources().getString(R.string.close))
                                .theme(getDialogTheme()).build();
                        WebView webview = (WebView) changelogDialog.getCustomView().findViewById(R.id.webview);
                        webview.getSettings();
                        int theme = ThemeHelper.getTheme(currentActivity);

                        webview.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Theme 0 loads the light changelog page from the assets folder, any other
                        // value the dark one.
                        if (theme == 0) {
                            webview.loadUrl("file:///android_asset/changelog_light.html");
                        } else {
                            webview.loadUrl("file:///android_asset/changelog_dark.html");
                        }
                        // Any non-null link tapped inside the changelog opens in an external
                        // viewer and is reported as handled, so the page itself never navigates.
                        webview.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                boolean handled = false;
                                if (url != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    view.getContext().startActivity(intent);
                                    handled = true;
                                }
                                return handled;
                            }
                        });

                        // The dialog also holds a grid of icons whose column count comes from a
                        // resource; IconLoadTask fills it in the background and is given the
                        // activity it needs.
                        final GridView iconGrid = (GridView) changelogDialog.getCustomView().findViewById(R.id.icon_grid);
                        final int columnCount = getResources().getInteger(R.integer.column_count_icon_dialog);
                        iconGrid.setNumColumns(columnCount);
                        iconGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        final IconLoadTask iconTask = new IconLoadTask(iconGrid, changelogDialog);
                        iconTask.activity = currentActivity;
                        iconTask.execute();

                        changelogDialog.show();
                        itemChecked = true;
                        break;
                }
                return itemChecked;
            }
        });

        progressSpinner = (ProgressBar) findViewById(R.id.base_progressSpinner);
        fabHome = (FloatingActionButton) findViewById(R.id.fab_home);
        fabHome.setOnClickListener(this);
        fabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
        fabContact = (FloatingActionButton) findViewById(R.id.fab_contact);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        scrollFlagsEnabled = false;
        // Must be set before any drawer or button callback uses currentActivity as a context.
        currentActivity = this;

        // Only on a fresh start is home committed directly, with no title-driven FAB update; its
        // buttons are hidden and the toolbar pinned by hand instead.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.container, new HomeFragment(), "home").commit();
            fabHome.setVisibility(View.GONE);
            actionBar.setTitle(getString(R.string.drawer_home));
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.setScrollFlags(0);
            // When storeBuildNumberIfNewer returns 0, the image loader's memory and disk caches
            // are cleared and the changelog is shown once.
            if (BuildNumberChecker.storeBuildNumberIfNewer(this, this.getSharedPreferences(getResources().getString(R.string.theme_title), Context.MODE_PRIVATE)) == 0) {
                // Clear the image caches
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();

                MaterialDialog changelogDialog = new MaterialDialog.Builder(this)
                        .title(R.string.changelog).customView(R.layout.dialog_changelog)
                        .positiveText(getResources().getString(R.string.close))
                        .theme(getDialogTheme()).build();
                WebView webview = (WebView) changelogDialog.getCustomView().findViewById(R.id.webview);
                webview.getSettings();
                int theme = ThemeHelper.getTheme(this);
                webview.setBackgroundColor(getResources().getColor(R.color.transparent));

                if (theme == 0) {
                    webview.loadUrl("file:///android_asset/changelog_light.html");
                } else {
                    webview.loadUrl("file:///android_asset/changelog_dark.html");
                }
                final GridView iconGrid = (GridView) changelogDialog.getCustomView().findViewById(R.id.icon_grid);
                final int columnCount = getResources().getInteger(R.integer.column_count_icon_dialog);
                iconGrid.setNumColumns(columnCount);
                iconGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                final IconLoadTask iconTask = new IconLoadTask(iconGrid, changelogDialog);
                iconTask.activity = this;
                iconTask.execute();

                changelogDialog.show();
            }
        } else {
            // On recreation the fragment manager restores the shown fragment itself; only the
            // chosen wallpaper and menu index are read here, and the title and toolbar flags are
            // restored in onRestoreInstanceState.
            selectedWallpaper = (Wallpaper) savedInstanceState.get(listCacheKey);
            selectedMenuIndex = savedInstanceState.getInt(stateSelectedKey);
        }

        // An intent extra LICENSED equal to 1 shows the licensed toast; a missing extra reads as
        // 0.
        if (getIntent().getIntExtra("LICENSED", 0) == 1) {
            Toast.makeText(MainActivity.this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }

        //handle special intent
        handleIntent(getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "open").setLabel("MainActivity").build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh theme after activity was paused
        ThemeHelper.applyAppTheme(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The wallpaper is saved only when one has been chosen; the title is stored as text
        // because updateFabForTitle matches on it after restore.
        if (selectedWallpaper != null) {
            outState.putSerializable(listCacheKey, selectedWallpaper);
        }
        outState.putString(stateTitleKey, String.valueOf(actionBar.getTitle()));
        outState.putInt(stateSelectedKey, selectedMenuIndex);
        outState.putBoolean(stateCollapseKey, scrollFlagsEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to index 0 and the title "Home"; the title also drives which
        // floating button comes back.
        selectedMenuIndex = savedInstanceState.getInt(stateSelectedKey, 0);
        actionBar.setTitle(savedInstanceState.getString(stateTitleKey, "Home"));
        updateFabForTitle(savedInstanceState.getString(stateTitleKey, "Home"));
        Menu menu = navigationView.getMenu();

        // 99 marks screens with no drawer item, so no item is checked for them.
        if (selectedMenuIndex != 99) {
            menu.getItem(selectedMenuIndex).setChecked(true);
        }
        scrollFlagsEnabled = savedInstanceState.getBoolean(stateCollapseKey);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Repeats the flag choice of showFragment, so a restored screen keeps its toolbar
        // scrolling or pinned.
        if (scrollFlagsEnabled) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarParams.setScrollFlags(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns any other screen to home, and only on
        // home leaves the activity.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (selectedMenuIndex != 0) {
            showFragment(new HomeFragment(), "home", false, 0, getString(R.string.drawer_home));
            // Drawer item 0 is home, so its checked state matches the index 0 just set by
            // showFragment.
            navigationView.getMenu().getItem(0).setChecked(true);
        } else {
            super.onBackPressed();
        }
    }

    // Showing the fragment based on the index
    public final void showFragment(Fragment fragment, String packName, boolean scroll, int index, String title) {
        // Replaces the container without a back stack, so Back is handled only by onBackPressed; a
        // failed commit is reported to CrashReporter and the rest still runs.
        FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
        scrollFlagsEnabled = scroll;
        transaction.disallowAddToBackStack();
        transaction.replace(R.id.container, fragment, packName);


        try {
            transaction.commit();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // A fling with vertical velocity -1000 marked as consumed is passed to the app bar
        // behaviour, moving the app bar back toward its expanded position for the new screen.
        behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -1000, true);

        // Scroll plus enter-always lets the toolbar scroll off with the content and return on any
        // upward scroll; 0 keeps it pinned.
        if (scroll) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        } else {
            toolbarParams.setScrollFlags(0);
        }
        // The index and title are set after the transaction, so a failed commit still changes
        // them.
        selectedMenuIndex = index;
        actionBar.setTitle(title);
        updateFabForTitle(title);
    }

    // Showing the fragment without scrolling
    public final void showFragmentNoScroll(Fragment fragment, String packName, boolean scroll, int index, String title) {
        // Same switch as showFragment, but the toolbar flags and app bar position are not touched;
        // scrollFlagsEnabled is still recorded, so it only takes effect after a restore.
        FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
        scrollFlagsEnabled = scroll;
        transaction.disallowAddToBackStack();
        transaction.replace(R.id.container, fragment, packName);


        try {
            transaction.commit();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        selectedMenuIndex = index;
        actionBar.setTitle(title);
        updateFabForTitle(title);
    }

    // Change fab visibility based on fragment
    private void updateFabForTitle(String title) {
        // The button is picked by comparing the title with the request and contact strings, so any
        // other title hides all three; fabHome is hidden in every branch.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fabHome.getLayoutParams();
        // Only the request button gets a new ScrollAwareFABBehavior; the home button's behaviour
        // is cleared in each branch.
        CoordinatorLayout.Behavior behavior = new ScrollAwareFABBehavior();
        if (title.equals(getString(R.string.drawer_request))) {
            params.setBehavior(null);
            ((CoordinatorLayout.LayoutParams) fabRequest.getLayoutParams()).setBehavior(behavior);
            fabHome.setVisibility(View.GONE);
            fabContact.setVisibility(View.GONE);
            fabRequest.setVisibility(View.VISIBLE);
            fabRequest.setImageResource(R.drawable.request_fab_icon);
        } else if (title.equals(getString(R.string.drawer_contact))) {
            params.setBehavior(null);
            fabHome.setVisibility(View.GONE);
            fabRequest.setVisibility(View.GONE);
            fabContact.setVisibility(View.VISIBLE);
            fabContact.setImageResource(R.drawable.contact_fab_icon);
        } else {
            params.setBehavior(null);
            fabRequest.setVisibility(View.GONE);
            fabHome.setVisibility(View.GONE);
            fabContact.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the wallpaper list the same way the drawer item does; falling into the empty
            // default case has no effect.
            case R.id.fab_home:
                if (!NetworkUtils.isConnected(MainActivity.this.currentActivity)) {
                    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("Event", "open").setLabel("No Connection").build());
                    showNoConnectionDialog();
                } else {
                    if (WallpaperCache.wallpapers == null) {
                        showFragment(new RetryFragment(), "retry", false, 99, getString(R.string.retry));
                    } else {
                        Fragment fragment = new WallpaperListFragment();
                        Bundle bundle = new Bundle();
                        wallpapers = WallpaperCache.wallpapers;
                        selectedWallpaper = wallpapers.get(0);
                        bundle.putSerializable("WallpaperFrag_data", selectedWallpaper.entries);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        // showFragment has just set selectedMenuIndex to 2, so the wallpaper
                        // drawer item at position 2 is checked.
                        navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
                    }
                }
            default:
                break;
        }
    }

    final void showNoConnectionDialog() {
        // Uses the static currentActivity as context, with the light or dark theme from
        // getDialogTheme.
        new MaterialDialog.Builder(MainActivity.currentActivity)
                .title(getString(R.string.noconnection))
                .content(getString(R.string.noconnection_msg))
                .positiveText(R.string.okay)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .theme(getDialogTheme())
                .build().show();
    }

    final int getDialogTheme() {
        // Theme 0 maps to the light dialog theme and every other value to the dark one.
        return ThemeHelper.getTheme(this) == 0
                ? ThemeIds.LIGHT
                : ThemeIds.DARK;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Routes the new intent without calling setIntent, so getIntent still returns the one that
        // started the activity.
        this.handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        String action = intent.getAction();
        //Handle search icon
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
            // In picker mode the found icon is applied at once with IconApplier instead of being
            // shown; a null cursor does nothing.
            if (IconPrefs.pickerMode) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    int iconResource = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String iconName = String.valueOf(iconResource);
                    IconApplier.apply(this, iconResource);
                }
            } else {
                // Any exception, including a null or empty cursor or a missing column, falls to
                // the catch and shows the icon-not-found snackbar.
                try {
                    cursor.moveToFirst();
                    int iconResource = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String iconName = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                    MaterialDialog iconDialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon)
                            .theme(getDialogTheme())
                            .positiveText(R.string.close)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    View iconView = iconDialog.getCustomView();
                    TextView nameView = (TextView) iconView.findViewById(R.id.icon_name);
                    ImageView iconImageView = (ImageView) iconView.findViewById(R.id.icon);
                    nameView.setText(iconName);
                    iconImageView.setImageResource(iconResource);
                    iconDialog.show();
                } catch (Exception e) {
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            getString(R.string.icon_dialog_not_found),
                            Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        }
        // Cleared on every intent, and set to true only when a set-wallpaper request reaches the
        // list below.
        WallpaperState.setWallpaperRequested = false;
        //open the wallpaper list directly
        if (action != null && action.equalsIgnoreCase("android.intent.action.SET_WALLPAPER")) {
            if (!NetworkUtils.isConnected(this)) {
                showNoConnectionDialog();
            } else {
                // A loading screen is shown first, and the cache is checked once 3000 ms later; a
                // null cache then hides the progress spinner and shows retry with index 0.
                showFragmentNoScroll(new LoadingFragment(), "loading", false, 0, "Loading");
                delayHandler.postDelayed(new
                                                 Runnable() {
                                                     @Override
                                                     public void run() {
                                                         if (WallpaperCache.wallpapers == null) {
                                                             MainActivity.this.progressSpinner.setVisibility(View.INVISIBLE);
                                                             showFragmentNoScroll(new RetryFragment(), "retry", false, 0, getString(R.string.retry));
                                                         } else {
                                                             WallpaperState.setWallpaperRequested = true;
                                                             Fragment fragment = new WallpaperListFragment();
                                                             Bundle bundle = new Bundle();
                                                             wallpapers = WallpaperCache.wallpapers;
                                                             // As in the drawer, the first wallpaper group is
                                                             // selected, and after the switch selectedMenuIndex
                                                             // is 2, so the wallpaper drawer item is checked.
                                                             selectedWallpaper = wallpapers.get(0);
                                                             bundle.putSerializable("WallpaperFrag_data", selectedWallpaper.entries);
                                                             fragment.setArguments(bundle);
                                                             showFragmentNoScroll(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                                                             navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
                                                         }
                                                     }
                                                 }, 3000);
            }
        }

        //open the icon chooser listview
        if (action != null && (action.equalsIgnoreCase("android.intent.action.GET_CONTENT") ||
                action.equalsIgnoreCase("android.intent.action.PICK") ||
                action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") ||
                action.equalsIgnoreCase("com.novalauncher.THEME"))) {
            // When the icon list is not yet loaded, the icons screen and picker mode follow a
            // loading screen after 3000 ms; otherwise they happen at once.
            if (IconList.icons == null) {
                showFragmentNoScroll(new LoadingFragment(), "loading", false, 0, "Loading");
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentNoScroll(new IconsFragment(), "icons", true, 3, getString(R.string.drawer_icons));
                        navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
                        // Picker mode is turned on only after the icons screen is shown, so later
                        // search results are applied rather than previewed.
                        IconPrefs.setPickerMode(true);                }
                }, 3000);
            } else {
                showFragmentNoScroll(new IconsFragment(), "icons", true, 3, getString(R.string.drawer_icons));
                navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
                IconPrefs.setPickerMode(true);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu before it is drawn leaves the toolbar with no option items.
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected;
        switch (item.getItemId()) {
            // The home-as-up button set in onCreate opens the drawer from the start edge.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                itemSelected = true;
                break;
            default:
                itemSelected = super.onOptionsItemSelected(item);
        }
        return itemSelected;
    }
    @Override
    public final void onRequestStarted() {
        // Shown under the tag "DIALOG_ICON" so onRequestBuilt can find and dismiss it.
        IconLoadingDialog loadingDialog = new IconLoadingDialog();
        loadingDialog.show(fragmentManager, "DIALOG_ICON");
        // The DialogFragment may not have created its dialog right after show, so it is blocked
        // from outside-touch cancel only when it already exists.
        if (loadingDialog.getDialog() != null) {
            loadingDialog.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public final void onRequestBuilt(StringBuilder stringBuilder) {
        // A dialog missing from the fragment manager is skipped; otherwise its progressDialog is
        // dismissed before the email intent is started.
        IconLoadingDialog loadingDialog = (IconLoadingDialog) fragmentManager.findFragmentByTag("DIALOG_ICON");
        if (loadingDialog != null) {
            loadingDialog.progressDialog.dismiss();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The zip path is the request folder plus device and release, for example device "foo" on
        // release "6.0" gives requestFolder/foo-6.0.zip.
        Uri zipUri = Uri.parse("file://" + IconRequestFragment.requestFolder + "/" +
                Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        String subject = "Icon Request for " + getString(R.string.app_name);
        String emailmsg = stringBuilder.toString();
        String email = getString(R.string.app_email);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_STREAM, zipUri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailmsg);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to handle the send intent, the exception is logged and a snackbar explains
        // that no email client is available.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            CrashReporter.getInstance().core.logException(ex);
            Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.system_no_email_client),
                    Snackbar.LENGTH_LONG)
                    .show();
        }
    }
}
