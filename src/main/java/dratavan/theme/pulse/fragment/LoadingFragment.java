/*
 * Shows a loading layout while making the host activity's shared progress spinner visible, and
 * hides the spinner again when this view is destroyed. The spinner is looked up in the activity
 * rather than in the fragment's layout, so the host must contain base_progressSpinner. Each start
 * also logs an analytics event.
 */
package dratavan.theme.pulse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;

public final class LoadingFragment extends Fragment {

  /**
   * Progress spinner of the host activity
   */
  ProgressBar progressBar;

  public LoadingFragment() {
    // Required empty public constructor
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_loading, container, false);
    return rootView;
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {

    //Show the progress spinner
    progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
    // The spinner is owned by the activity and shared with other screens, so this fragment only
    // toggles its visibility.
    progressBar.setVisibility(View.VISIBLE);

  }

  @Override

  public final void onStart() {
    super.onStart();

    //Track each time the user enters the Loading screen
    Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
        new HitBuilders.EventBuilder("UI", "open")
            .setLabel("loading")
            .build());
  }

  @Override public final void onDestroyView() {
    super.onDestroyView();
    // progressBar is assigned in onViewCreated, which must have run first; INVISIBLE keeps the
    // spinner's space in the activity layout.
    progressBar.setVisibility(View.INVISIBLE);
  }
}
