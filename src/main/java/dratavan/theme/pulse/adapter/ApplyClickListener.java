package dratavan.theme.pulse.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;

/**
 * Starts downloading entry.downloadUrl at full size. DownloadListener then shows a dialog and
 * applies the wallpaper on success.
 */
final class ApplyClickListener implements View.OnClickListener {
  final WallpaperListAdapter adapter;
  final ImageLoader imageLoader;
  final WallpaperEntry entry;
  final WallpaperListAdapter.WallpaperViewHolder holder;

  ApplyClickListener(WallpaperListAdapter adapter, ImageLoader imageLoader, WallpaperEntry entry,
      WallpaperListAdapter.WallpaperViewHolder holder) {
    this.adapter = adapter;
    this.imageLoader = imageLoader;
    this.entry = entry;
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    ImageLoader loader = imageLoader;
    String url = entry.downloadUrl;
    // The listener keeps this object so that its cancel path can reach the loader and the entry.
    DownloadListener downloadListener = new DownloadListener(this);
    // load the full image without a target view
    loader.loadImage(url, downloadListener);
  }
}
