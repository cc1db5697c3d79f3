/*
 * Resolves launchers by title and starts them. getLauncherPackage maps a title to a package
 * through two parallel string arrays. applyLauncher uses it, then compares the title with each
 * launcher's string resource to pick the action and extras that launcher expects, most of them
 * naming this app's package. When no branch builds an intent, including the broadcast branches,
 * the launcher's own launch intent is used instead. Every path ends in one startActivity on a new
 * task, and a missing activity is logged through CrashReporter rather than thrown.
 */
package dratavan.theme.pulse.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.crash.report.CrashReporter;

import dratavan.theme.pulse.R;

/**
 * Install checks and the launchers' own intents for applying this icon pack.
 */
public final class IntentUtils {

    /**
     * R.string.installed when the package is installed, R.string.not_installed otherwise.
     */
    public static String getInstallStatus(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the PackageInfo is discarded, and flags 0
            // asks for no extra detail.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return context.getString(R.string.installed);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.not_installed);
        }
    }

    /**
     * The package of the launcher with this title (launcher_titles and launcher_packages share
     * their order), or null for an unknown title.
     */
    public static String getLauncherPackage(Context context, String launcherTitle) {
        String[] titles = context.getResources().getStringArray(R.array.launcher_titles);
        String[] packages = context.getResources().getStringArray(R.array.launcher_packages);
        // Exact, case-sensitive match where the first equal title wins; a title at index 3 of
        // launcher_titles returns packages[3], so packages must be at least as long as titles.
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(launcherTitle)) {
                return packages[i];
            }
        }
        return null;
    }

    /**
     * Sends the installed launcher with this title the intent it documents for applying an icon
     * pack, naming this app's package; a launcher that documents none is opened.
     */
    public static void applyLauncher(Context context, String launcherTitle) {
        // Null for a title missing from launcher_titles.
        String launcher = getLauncherPackage(context, launcherTitle);
        String pack = context.getPackageName();
        String name = context.getString(R.string.app_name);
        // Stays null in the broadcast branches and for titles no branch names, which makes the
        // fallback below open the launcher itself.
        Intent intent = null;
        try {
            if (launcherTitle.equals(context.getString(R.string.launcher_action))) {
                // This launcher takes the pack as an extra on its ordinary launch intent rather
                // than on an action of its own.
                intent = context.getPackageManager().getLaunchIntentForPackage(launcher)
                        .putExtra("apply_icon_pack", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_adw))) {
                // These action intents name no package, so the system resolves them to whichever
                // installed app handles the action.
                intent = new Intent("org.adw.launcher.SET_THEME").putExtra("org.adw.launcher.theme.NAME", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_adwex))) {
                intent = new Intent("org.adwfreak.launcher.SET_THEME").putExtra("org.adwfreak.launcher.theme.NAME", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_apex))) {
                intent = new Intent("com.anddoes.launcher.SET_THEME")
                        .putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", pack)
                        .putExtra("com.anddoes.launcher.THEME_TYPE", "ICON");
            } else if (launcherTitle.equals(context.getString(R.string.launcher_atom))) {
                // setPackage limits resolution to the package found for this title, so another app
                // handling the same action is not chosen.
                intent = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS")
                        .setPackage(launcher).putExtra("packageName", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_aviate))) {
                intent = new Intent("com.tul.aviate.SET_THEME").setPackage(launcher).putExtra("THEME_PACKAGE", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_cm12))) {
                // An explicit component built from the launcher's package plus .ChooserActivity;
                // if the package has no such activity, startActivity throws
                // ActivityNotFoundException, which is caught below.
                intent = new Intent(Intent.ACTION_MAIN)
                        .setComponent(new ComponentName(launcher, launcher + ".ChooserActivity"))
                        .putExtra("pkgName", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_go))
                    || launcherTitle.equals(context.getString(R.string.launcher_next))) {
                // GO and Next take the pack by broadcast, then are opened.
                context.sendBroadcast(new Intent(launcher + ".MyThemes.mythemeaction")
                        .putExtra("type", 1).putExtra("pkgname", pack));
            } else if (launcherTitle.equals(context.getString(R.string.launcher_inspire))) {
                intent = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME")
                        .putExtra("icon_pack_name", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_kk))) {
                // This launcher also receives the app's display name beside its package.
                intent = new Intent("com.kk.launcher.APPLY_ICON_THEME")
                        .putExtra("com.kk.launcher.theme.EXTRA_PKG", pack)
                        .putExtra("com.kk.launcher.theme.EXTRA_NAME", name);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_lucid))
                    || launcherTitle.equals(context.getString(R.string.launcher_lucidpro))) {
                intent = new Intent("com.powerpoint45.action.APPLY_THEME").putExtra("icontheme", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_nova))) {
                intent = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME").setPackage(launcher)
                        .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO")
                        .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_smart))
                    || launcherTitle.equals(context.getString(R.string.launcher_smartpro))) {
                intent = new Intent("ginlemon.smartlauncher.setGSLTHEME").putExtra("package", pack);
            } else if (launcherTitle.equals(context.getString(R.string.launcher_solo))) {
                // Solo takes the pack by broadcast, then is opened.
                context.sendBroadcast(new Intent(launcher + ".APPLY_THEME")
                        .putExtra("EXTRA_PACKAGENAME", pack).putExtra("EXTRA_THEMENAME", name));
            }
            // Reached by the broadcast branches and by titles that no branch names; the launcher's
            // main screen is opened instead.
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(launcher);
            }
            // NEW_TASK lets this start work from a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; it is logged and the caller carries on, so
            // ApplyActivity stays open.
            CrashReporter.getInstance().core.logException(e);
        }
    }
}
