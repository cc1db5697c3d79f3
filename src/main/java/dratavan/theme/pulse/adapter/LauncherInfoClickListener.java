/*
 * Handles the apply button of an installed launcher's card by passing that item's title to
 * IntentUtils.applyLauncher, looked up at click time by the position captured at bind.
 */
package dratavan.theme.pulse.adapter;

import android.view.View;

import dratavan.theme.pulse.util.IntentUtils;

final class LauncherInfoClickListener implements View.OnClickListener {
  final LauncherListAdapter adapter;
  final int position;

  LauncherInfoClickListener(LauncherListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    IntentUtils.applyLauncher(adapter.context, adapter.items.get(position).title);
  }
}
