/*
 * Forwards a click on a launcher card to the adapter's item listener with the position captured at
 * bind time; clicks are ignored while no listener is set.
 */
package dratavan.theme.pulse.adapter;

import android.view.View;

final class LauncherItemClickListener implements View.OnClickListener {
  final LauncherListAdapter adapter;
  final int position;

  LauncherItemClickListener(LauncherListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    if (adapter.listener != null) {
      adapter.listener.onItemClick(position);
    }
  }
}
