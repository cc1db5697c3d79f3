/*
 * Builds the list of launchable apps whose launcher activity is not already named in the app
 * filter. It reads AppFilterParser's component list, so that parser has to run first. With an
 * empty filter list, every launcher activity except this app's own is added. Results go into a
 * static list that grows with each call.
 */
package dratavan.theme.pulse.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import dratavan.theme.pulse.adapter.AppEntry;

public final class AppListLoader {

    static final ArrayList<AppEntry> appEntries = new ArrayList<>();

    public static void loadAppList(final Context context) {

        // get the list from another util
        final ArrayList<String> mComponentsArray = AppFilterParser.getComponents();

        final PackageManager packageManager = context.getPackageManager();

        // query all launcher activities and sort them by their application label
        final List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), 0);
        // Sorts by application label, ignoring case. The sort is stable, so ties such as several
        // activities of one app keep the order the package manager returned.
        Collections.sort(list, new Comparator<ResolveInfo>() {
            @Override
            public int compare(final ResolveInfo resolveInfo, final ResolveInfo resolveInfo2) {
                return packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().compareToIgnoreCase(packageManager.getApplicationLabel(resolveInfo2.activityInfo.applicationInfo).toString());
            }
        });

        // Drops this app's own launcher activities so it never lists itself.
        for (final Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) { if (iterator.next().activityInfo.packageName.equals(context.getPackageName())) { iterator.remove(); } }

        if (list != null) {

            final boolean empty = list.isEmpty();
            if(!empty) {

                // now go through the list
                for (final ResolveInfo resolveInfo2 : list) {
                    // An exception for one entry, such as getApplicationIcon failing for a package
                    // removed since the query, skips only that entry.
                    try{

                        // The lookup key uses the same package/activity-class format that
                        // AppFilterParser stores, so only an exact string match excludes an
                        // activity.
                        final ResolveInfo info3 = resolveInfo2;

                        // only add activities that are not yet listed in the app filter
                        if (!mComponentsArray.contains(info3.activityInfo.packageName + "/" + info3.activityInfo.name)) {

                            String mActivityClassName = info3.activityInfo.name;

                            String Name = info3.loadLabel(packageManager).toString();
                            String mPackageName = info3.activityInfo.packageName;
                            // Uses the application's icon, not the activity's own icon.
                            Drawable mIcon = packageManager.getApplicationIcon(mPackageName);

                            final AppEntry appEntry = new AppEntry(Name, mPackageName, mActivityClassName, mIcon, true);
                            appEntries.add(appEntry);

                        }
                    } catch (final Exception ex) {}
                }

            }
        }
    }
}
