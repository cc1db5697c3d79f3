package dratavan.theme.pulse.adapter;

import android.view.View;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;

/**
 * Starts downloading entry.downloadUrl at full size. DownloadListener then shows a dialog and
 * applies the wallpaper on success.
 */
final class ApplyClickListener implements View.OnClickListener {
  final WallpaperListAdapter adapter;
  final d_2 imageLoader;
  final WallpaperEntry entry;
  final WallpaperListAdapter.WallpaperViewHolder holder;

  ApplyClickListener(WallpaperListAdapter adapter, d_2 imageLoader, WallpaperEntry entry,
      WallpaperListAdapter.WallpaperViewHolder holder) {
    this.adapter = adapter;
    this.imageLoader = imageLoader;
    this.entry = entry;
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    d_2 loader = imageLoader;
    String url = entry.downloadUrl;
    // The listener keeps this object so that its cancel path can reach the loader and the row's
    // holder.
    DownloadListener downloadListener = new DownloadListener(this);
    loader.b();
    com.d.a.b.a.e targetSize = loader.b.a();
    c_2 options = loader.b.r;
    // load the full image without a target view
    loader.a(url, new com.d.a.b.e.c(url, targetSize, com.d.a.b.a.h.b), options, downloadListener, null);
  }
}
