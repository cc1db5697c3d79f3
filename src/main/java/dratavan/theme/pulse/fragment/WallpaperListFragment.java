/*
 * Lists wallpaper entries passed in the arguments under "WallpaperFrag_data" as a single list or a
 * 2- or 3-column grid, chosen by ColumnPrefs, and opens WallpaperFullActivity for a tapped entry.
 * A "Columns" menu item shows a single-choice dialog that saves the new count, then detaches and
 * re-attaches the fragment tagged "wallpaper" so its view is rebuilt and onViewCreated picks the
 * new layout manager. The fragment is retained across configuration changes, so wallpapers is read
 * once in onCreate and kept. Adapter positions index that same list. Screen starts, taps and
 * column changes are logged to analytics.
 */
package dratavan.theme.pulse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ThemeIds;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.WallpaperFullActivity;
import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;
import dratavan.theme.pulse.adapter.OnItemClickListener;
import dratavan.theme.pulse.adapter.WallpaperListAdapter;
import dratavan.theme.pulse.util.ColumnPrefs;
import dratavan.theme.pulse.util.ThemeHelper;

public final class WallpaperListFragment extends Fragment implements OnItemClickListener {

  RecyclerView recyclerView;
  private ArrayList<WallpaperEntry> wallpapers;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
    // A retained instance survives activity recreation without onCreate running again, so
    // wallpapers stays set.
    this.setRetainInstance(true);

    // The arguments must hold an ArrayList<WallpaperEntry> under this key, as RetryFragment
    // supplies.
    wallpapers = (ArrayList<WallpaperEntry>) super.getArguments().getSerializable("WallpaperFrag_data");
  }

  @Override public final View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_wall_list, container, false);
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);

    // Mapping: a saved count of 1 gives a linear list, 2 gives a two-column grid, and any other
    // value, such as 3 or 0, gives three columns.
    if (ColumnPrefs.getColumnCount(getActivity()) == 1) {
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    } else if (ColumnPrefs.getColumnCount(getActivity()) == 2) {
      recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    } else {
      recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    // The adapter gets the wallpapers list itself, so positions it reports match indexes in
    // wallpapers.
    final WallpaperListAdapter adapter = new WallpaperListAdapter(getActivity(), wallpapers);

    adapter.listener = this;
    recyclerView.setAdapter(adapter);
  }

  @Override public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onActivityCreated follows onViewCreated, so recyclerView is set before the slide-up plays.
    YoYo.AnimationComposer mAnimationBuilder = YoYo.with(Techniques.SlideInUp);
    mAnimationBuilder.duration(1000);
    mAnimationBuilder.playOn(recyclerView);
  }

  @Override
  public final void onStart() {
    super.onStart();
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UI", "Open")
            .setLabel("wallpaper")
            .build());
  }

  @Override public final void onItemClick(final int position) {
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UX", "View Wallpaper")
            .setLabel(wallpapers.get(position).name)
            .build());

    // Stop the image loader's executors and clear its pending work
    // stop() interrupts running tasks and drops queued ones; the loader makes new executors for
    // the next display.
    ImageLoader.getInstance().stop();

    // The entry itself travels as an intent extra, keyed "wallpaper_activity_data".
    Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
    intent.putExtra("wallpaper_activity_data",
        wallpapers.get(position));
    startActivity(intent);
  }

  @Override public final void onPrepareOptionsMenu(Menu menu) {
    // The columns item is forced into the action bar so the column choice is always one tap away.
    getActivity().getMenuInflater().inflate(R.menu.wall_menu, menu);
    MenuItem menuItem = menu.findItem(R.id.menu_item_columns);
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  @Override public final boolean onOptionsItemSelected(MenuItem item) {
    // The item is matched by its title text, not its id, so the menu title must read exactly
    // "Columns".
    if (item.getTitle().equals("Columns")) {
      int theme = ThemeHelper.applyThemeIsDark(getActivity()) == 0 ? ThemeIds.LIGHT
          : ThemeIds.DARK;
      // The saved count maps to a dialog index: 1 to 0, 2 to 1, and anything else to 2, matching
      // the layout choice in onViewCreated.
      int index = 2;

      if (ColumnPrefs.getColumnCount(getActivity()) == 1) {
        index = 0;
      } else if (ColumnPrefs.getColumnCount(getActivity()) == 2) {
        index = 1;
      }
      new MaterialDialog.Builder(getActivity()).title("Columns")
          .items(getResources().getStringArray(R.array.column_options))
          .content("").itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
        @Override public final boolean onSelection(MaterialDialog materialDialog, int i) {
          Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
              new HitBuilders.EventBuilder("UX", "Wallpaper Column Change")
                  .setLabel(Integer.toString(i))
                  .build());
          // The reverse mapping: index 0 saves 1 column, 1 saves 2, and any other index saves 3.
          if (i == 0) {
            ColumnPrefs.setColumnCount(getActivity(), 1);
          } else if (i == 1) {
            ColumnPrefs.setColumnCount(getActivity(), 2);
          } else {
            ColumnPrefs.setColumnCount(getActivity(), 3);
          }
          // Detach then attach in one transaction tears down and recreates this view, so
          // onViewCreated reads the new count; the fragment must have been added under the tag
          // "wallpaper", or findFragmentByTag returns null.
          Fragment fragment = getFragmentManager().findFragmentByTag("wallpaper");
          FragmentTransaction transaction =
              getFragmentManager().beginTransaction();
          transaction.detach(fragment);
          transaction.attach(fragment);
          transaction.commit();

          materialDialog.dismiss();
          return true;
        }
      }).positiveText(getString(R.string.okay)).theme(theme).build().show();
    } else {
      // Items other than "Columns" go to the default handling, whose result is returned unchanged.
      return super.onOptionsItemSelected(item);
    }
    return true;
  }
}
