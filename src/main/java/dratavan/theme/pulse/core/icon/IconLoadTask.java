/*
 * Turns the six string-array sections of drawable names into drawable ids. The background step
 * builds one list per section plus a list of every distinct id with matching display names, stores
 * those pairs in IconDatabase and records in ColumnPrefs that the database is filled. The
 * main-thread step appends the sections onto IconList's existing lists, assigns the combined list
 * and sets IconState.needsReload. The result has seven entries: indexes 0 to 5 are the sections in
 * SECTIONS order, and index 6 holds all ids.
 */
package dratavan.theme.pulse.core.icon;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ColumnPrefs;

/**
 * Loads the pack's icons at start: reads the drawable names of the six section arrays, resolves
 * them to drawable ids, writes the icon database and then, on the main thread, fills IconList and
 * marks open icon screens for a reload. The context must be set before execute.
 */
public final class IconLoadTask extends AsyncTask<Void, Void, ArrayList<ArrayList<Integer>>> {
    /**
     * This order fixes the index each section takes in the result, and onPostExecute reads the
     * sections back by those indexes.
     */
    private static final int[] SECTIONS = {R.array.icons_section1, R.array.icons_section2,
            R.array.icons_section3, R.array.icons_section4, R.array.icons_section5, R.array.icons_section6};
    public Context context;

    @Override
    protected ArrayList<ArrayList<Integer>> doInBackground(Void... params) {
        Resources res = context.getResources();
        ArrayList<ArrayList<Integer>> sections = new ArrayList<>();
        // all keeps each id in first-seen order, and names grows in step with it so that saveIcons
        // can pair them by index.
        ArrayList<Integer> all = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int array : SECTIONS) {
            ArrayList<Integer> section = new ArrayList<>();
            for (String name : res.getStringArray(array)) {
                // Names with no matching drawable resolve to 0 and are skipped.
                int id = res.getIdentifier(name, "drawable", context.getPackageName());
                if (id == 0) {
                    continue;
                }
                section.add(id);
                // An icon listed in two sections stays in both sections but appears once in all
                // and once in the database.
                if (!all.contains(id)) {
                    all.add(id);
                    names.add(displayName(name));
                }
            }
            sections.add(section);
        }
        IconDatabase.getInstance(context).saveIcons(names, all);
        ColumnPrefs.setLoaded(context, true);
        // Added last, at index 6, after the six sections.
        sections.add(all);
        return sections;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<Integer>> sections) {
        // Filled in place: the tabs of an icons screen opened before the load hold these lists,
        // and its pager reattaches those tabs when it rebuilds.
        IconList.section1.addAll(sections.get(0));
        IconList.section2.addAll(sections.get(1));
        IconList.section3.addAll(sections.get(2));
        IconList.section4.addAll(sections.get(3));
        IconList.section5.addAll(sections.get(4));
        IconList.section6.addAll(sections.get(5));
        IconList.icons = sections.get(6);
        IconState.needsReload = true;
    }

    /**
     * "google_maps" gives "Google Maps".
     */
    static String displayName(String drawableName) {
        StringBuilder name = new StringBuilder();
        for (String word : drawableName.split("_")) {
            // Empty pieces come from leading, trailing or doubled underscores; skipping them
            // avoids charAt(0) on an empty string and doubled spaces, so "a__b" gives "A B".
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            // Only the first letter changes and the rest keeps its case, so "tv_APP" gives "Tv
            // APP".
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
