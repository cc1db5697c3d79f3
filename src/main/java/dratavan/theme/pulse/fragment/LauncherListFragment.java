/*
 * Builds a grid of launcher cards from three parallel resource arrays (titles, package names, card
 * images) and opens ApplyActivity for the tapped launcher. onViewCreated checks each package's
 * install status and fills the shared launchers list in two passes, installed launchers first and
 * the rest after, keeping resource order within each group. The same list is copied into the
 * adapter and read by onItemClick, so adapter positions match list indexes. The grid slides in
 * once the activity is created, and each screen start and each tap are logged to analytics.
 */
package dratavan.theme.pulse.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.ApplyActivity;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.adapter.LauncherItem;
import dratavan.theme.pulse.adapter.LauncherListAdapter;
import dratavan.theme.pulse.adapter.OnItemClickListener;
import dratavan.theme.pulse.util.IntentUtils;

public final class LauncherListFragment extends Fragment implements OnItemClickListener {

  RecyclerView recyclerView;
  /**
   * Cleared and refilled on every onViewCreated, so recreating the view never duplicates cards;
   * onItemClick indexes it by adapter position.
   */
  final ArrayList<LauncherItem> launchers = new ArrayList<>();

  @Override public final View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_launcher_list, container, false);
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    // The arrays are parallel: index i in titles, packages and card icons describes one launcher,
    // so packages and icons need at least as many entries as titles.
    String[] launcherTitles = getResources().getStringArray(R.array.launcher_titles);
    String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
    TypedArray launcherImages = getResources().obtainTypedArray(R.array.launcher_card_icons);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
        getResources().getInteger(R.integer.column_count_card_launcher));
    recyclerView.setLayoutManager(layoutManager);

    launchers.clear();
    // Example: titles A, B, C with only B installed yield the order B (installed), A, C. The
    // status must equal the installed string exactly to count as installed.
    for (int i = 0; i < launcherTitles.length; i++) {
      String status = IntentUtils.getInstallStatus(getActivity(), launcherPackages[i]);
      if (status.equals(getString(R.string.installed))) {
        final LauncherItem item =
            new LauncherItem(launcherTitles[i], launcherImages.getResourceId(i, -1), true);
        launchers.add(item);
      }
    }
    // This second pass asks for each install status again instead of reusing the first pass's
    // results.
    for (int i = 0; i < launcherTitles.length; i++) {
      String status = IntentUtils.getInstallStatus(getActivity(), launcherPackages[i]);
      if (!status.equals(getString(R.string.installed))) {
        final LauncherItem item =
            new LauncherItem(launcherTitles[i], launcherImages.getResourceId(i, -1), false);
        launchers.add(item);
      }
    }

    final LauncherListAdapter adapter = new LauncherListAdapter(getActivity());
    adapter.items.clear();
    adapter.items.addAll(launchers);
    adapter.notifyDataSetChanged();
    adapter.listener = this;
    recyclerView.setAdapter(adapter);

    // Recycle the typed array
    launcherImages.recycle();
    // The typed array was already read in full above, so recycling it before this point is fine;
    // the animator only affects later item changes.
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  @Override public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onActivityCreated runs after onViewCreated, so recyclerView is already set when the
    // one-second slide-up starts.
    YoYo.AnimationComposer mAnimationBuilder = YoYo.with(Techniques.SlideInUp);
    mAnimationBuilder.duration(1000);
    mAnimationBuilder.playOn(recyclerView);
  }

  @Override public final void onStart() {
    super.onStart();
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UI", "Open")
            .setLabel("launcher")
            .build());
  }

  @Override public final void onItemClick(int position) {
    final String title = launchers.get(position).title;

    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UX", "View Launcher")
            .setLabel(title)
            .build());

    Intent intent = new Intent(getActivity(), ApplyActivity.class);
    // ApplyActivity receives the title and the installed flag as "extra_name" and
    // "extra_installed".
    intent.putExtra("extra_name", title);
    intent.putExtra("extra_installed", launchers.get(position).installed);
    getActivity().startActivity(intent);
  }
}
