/*
 * Shows icon categories as pages of a ViewPager fed by SectionsPagerAdapter, with tabs in the
 * activity's shared TabLayout and a search action in the options menu. onResume rebuilds the pager
 * when the static IconState.needsReload flag has been raised, then clears it.
 */
package dratavan.theme.pulse.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.core.icon.IconState;
import dratavan.theme.pulse.adapter.SectionsPagerAdapter;
import dratavan.theme.pulse.util.ThemeHelper;

public final class IconsFragment extends Fragment {
   ViewPager viewPager;
   MenuItem searchItem;
   SearchView searchView;
   TabLayout tabLayout;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
      // The retained instance keeps its fields across configuration changes, while onViewCreated
      // rebuilds the pager for each new view.
      setRetainInstance(true);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View v = inflater.inflate(R.layout.fragment_icons, container, false);
      return v;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      viewPager = (ViewPager) view.findViewById(R.id.viewpager);
      viewPager.setVisibility(View.VISIBLE);
      // The child fragment manager makes the page fragments belong to this fragment.
      viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager(), getActivity()));
      // The tab strip is in the activity layout, shown here and hidden in onDestroyView so other
      // screens do not show it.
      tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
      tabLayout.setVisibility(View.VISIBLE);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      tabLayout.setupWithViewPager(viewPager);


      final ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
      // Icon pages need no global spinner, so any left on by another screen is hidden.
      progressBar.setVisibility(View.INVISIBLE);


   }

   @Override
   public final void onStart() {
      super.onStart();
      Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("icons").build());
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Rebuilding the adapter and relinking the tabs refreshes every page; clearing the flag
      // makes this happen once per raise.
      if (IconState.needsReload) {
         viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager(), getActivity()));
         tabLayout.setupWithViewPager(viewPager);
         IconState.needsReload = false;
         new StringBuilder().append(IconState.needsReload);
      }
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Refreshes the options menu and closes any keyboard left open by the search field as the
      // screen pauses; getView must still be non-null here.
      getActivity().invalidateOptionsMenu();
      final InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      keyboard.hideSoftInputFromWindow(getView().getWindowToken(), 0);
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      tabLayout.setVisibility(View.GONE);
   }


   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      getActivity().getMenuInflater().inflate(R.menu.icon_menu, menu);

      searchItem = menu.findItem(R.id.search);

      final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
      searchView = (SearchView) searchItem.getActionView();

      final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
      if (searchAutoComplete != null) {
         // A value of 0 from applyThemeIsDark picks the light dropdown panel; any other value
         // picks the dark one.
         if (ThemeHelper.applyThemeIsDark(getActivity()) == 0) {
            searchAutoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_light));
         } else {
            searchAutoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_dark));
         }
      }

      // Ties the search field to the host activity's searchable configuration, so submitted
      // queries go to that activity.
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
   }

}
