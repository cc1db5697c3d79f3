/*
 * Shows a retry message and button when the wallpaper list could not be loaded. A tap either shows
 * the list at once or starts another load and checks again after five seconds. The shared state is
 * the static WallpaperCache.wallpapers: non-null means loaded, and the entries of its first group
 * become the WallpaperListFragment argument. The host must be a MainActivity containing
 * base_progressSpinner. The delayed check is posted to this fragment's Handler and removed in
 * onDestroyView.
 */
package dratavan.theme.pulse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.MainActivity;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.ThemeApp;
import dratavan.theme.pulse.core.wallpaper.Wallpaper;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;

public final class RetryFragment extends Fragment implements View.OnClickListener {
  // UI References
  TextView retryText;
  ProgressBar progressBar;
  Button retryButton;
  /**
   * A Handler created with no arguments uses the looper of the thread building the fragment, so
   * the delayed check runs on that thread.
   */
  Handler handler = new Handler();

  public RetryFragment() {
    // Required empty public constructor
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    return rootView;
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = super.getArguments();
    retryText = (TextView) view.findViewById(R.id.text_retry);

    retryButton = (Button) view.findViewById(R.id.button_retry);

    // progress spinner of the host activity
    progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
    retryButton.setOnClickListener(this);
    // An optional message in the arguments replaces the layout's default text only when the key is
    // present.
    if (bundle != null && bundle.get("") != null) {
      retryText.setText(bundle.getString(""));
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UI", "Open")
            .setLabel("retry")
            .build());
  }

  /**
   * Retries loading the wallpaper list
   */
  @Override
  public final void onClick(View v) {

    // Hiding the button right away stops further clicks while the load or check is pending, since
    // invisible views get no clicks.
    progressBar.setVisibility(View.VISIBLE);
    retryButton.setVisibility(View.INVISIBLE);
    retryText.setVisibility(View.INVISIBLE);

    // Wallpapers already loaded: show them right away
    if(WallpaperCache.wallpapers != null)
    {
      progressBar.setVisibility(View.GONE);
      Fragment fragment = new WallpaperListFragment();
      Bundle args = new Bundle();
      // Only the first wallpaper group's entries are passed on; an empty cached list would throw
      // on get(0).
      args.putSerializable("WallpaperFrag_data", WallpaperCache.wallpapers.get(0).entries);
      fragment.setArguments(args);
      ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", true, 2,
          getString(R.string.drawer_wallpaper));
    } else {
      progressBar.setVisibility(View.VISIBLE);
      // The load is not awaited; the runnable reads the cache after 5000 ms, and if it is still
      // null a fresh RetryFragment replaces this screen, so the user can tap again.
      ThemeApp.loadWallpaperManifest();
      // Check again after a delay
      Runnable r = new Runnable() {
        @Override
        public final void run() {
          Fragment fragment = new WallpaperListFragment();
          Bundle args = new Bundle();
          ArrayList<Wallpaper> wallaper = WallpaperCache.wallpapers;
          // The static field is read again here, because the load may finish at any time during
          // the delay.
          if (WallpaperCache.wallpapers == null) {
            ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry", false, 99,
                getString(R.string.retry));
          } else {
            args.putSerializable("WallpaperFrag_data", wallaper.get(0).entries);
            fragment.setArguments(args);
            ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", true, 2,
                getString(R.string.drawer_wallpaper));
            progressBar.setVisibility(View.GONE);
          }
        }
      };
      handler.postDelayed(r, 5000);
    }
  }


  @Override public final void onDestroyView() {
    super.onDestroyView();
    progressBar.setVisibility(View.GONE);
    // A check still pending would replace a screen that is gone, so it is dropped with the view.
    handler.removeCallbacksAndMessages(null);
  }

}
