/*
 * Forwards a click on a wallpaper card to the adapter's item listener with the position captured
 * at bind time; clicks are ignored while no listener is set.
 */
package dratavan.theme.pulse.adapter;

import android.view.View;

final class WallpaperItemClickListener implements View.OnClickListener {
  final WallpaperListAdapter adapter;
  final int position;

  WallpaperItemClickListener(WallpaperListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    if (adapter.listener != null) {
      adapter.listener.onItemClick(position);
    }
  }
}
