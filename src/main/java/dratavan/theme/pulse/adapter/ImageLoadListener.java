/*
 * Drives one wallpaper card while its thumbnail loads: the progress bar shows on start and hides
 * on failure or success. On success the card gets its title, a 500 ms fade-in-up on the image, and
 * an asynchronous Palette pass whose PaletteListener tints the bar.
 */
package dratavan.theme.pulse.adapter;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;

final class ImageLoadListener extends SimpleImageLoadingListener {
  final WallpaperListAdapter adapter;
  final WallpaperListAdapter.WallpaperViewHolder holder;
  final WallpaperEntry entry;

  ImageLoadListener(WallpaperListAdapter adapter, WallpaperListAdapter.WallpaperViewHolder holder,
      WallpaperEntry entry) {
    this.adapter = adapter;
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public final void onLoadingStarted(String s, View view) {
    holder.progress.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onLoadingFailed(String url, View view, FailReason s) {
    holder.progress.setVisibility(View.GONE);
    s.getType().name();
  }

  @Override
  public final void onLoadingComplete(String url, View view, Bitmap loadedImage) {
    holder.progress.setVisibility(View.GONE);
    // The title is set only here, so a card whose thumbnail fails keeps whatever title its view
    // already shows.
    holder.title.setText(entry.title);

    Palette.generateAsync(loadedImage, new PaletteListener(this));

    YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeInUp);
    composer.duration(500L);
    composer.playOn(holder.image);
  }
}
