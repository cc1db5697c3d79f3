/*
 * Feeds a pager six tabs, each an IconsGridFragment given one IconList section through its
 * arguments and a title from string resources. getCount fixes the range at positions 0 to 5.
 * getItem and getPageTitle map each position to the matching section and title by the same index.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.fragment.IconsGridFragment;

public final class SectionsPagerAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    /**
     * Used only to look up page titles.
     */
    Context context;

    public SectionsPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        fragmentManager = fm;
        context = ctx;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 5 matches no case, so null is returned.
        Fragment fragment = null;
        // A fresh Bundle is made per call, so each fragment gets its own arguments.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                fragment = new IconsGridFragment();
                // Every section goes under the same "IconsGrid" key, so the fragment reads one key
                // whatever tab it is on. putSerializable requires the section to be Serializable.
                bundle.putSerializable("IconsGrid", IconList.section1);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new IconsGridFragment();
                bundle.putSerializable("IconsGrid", IconList.section2);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new IconsGridFragment();
                bundle.putSerializable("IconsGrid", IconList.section3);
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new IconsGridFragment();
                bundle.putSerializable("IconsGrid", IconList.section4);
                fragment.setArguments(bundle);
                break;
            case 4:
                fragment = new IconsGridFragment();
                bundle.putSerializable("IconsGrid", IconList.section5);
                fragment.setArguments(bundle);
                break;
            case 5:
                fragment = new IconsGridFragment();
                bundle.putSerializable("IconsGrid", IconList.section6);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem and getPageTitle; raising it without adding
        // cases yields null fragments and titles.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.icon_section1);
            case 1:
                return context.getString(R.string.icon_section2);
            case 2:
                return context.getString(R.string.icon_section3);
            case 3:
                return context.getString(R.string.icon_section4);
            case 4:
                return context.getString(R.string.icon_section5);
            case 5:
                return context.getString(R.string.icon_section6);
        }
        // Reached for any position without a case, which leaves the tab with no title.
        return null;
    }
}
