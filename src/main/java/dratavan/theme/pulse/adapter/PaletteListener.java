/*
 * Tints a wallpaper card's bar with the vibrant swatch of its loaded thumbnail once Palette
 * finishes; if the image has no vibrant swatch, the bar keeps its color.
 */
package dratavan.theme.pulse.adapter;

import android.support.v7.graphics.Palette;

final class PaletteListener implements Palette.PaletteAsyncListener {
  final ImageLoadListener imageLoadListener;

  PaletteListener(ImageLoadListener imageLoadListener) {
    this.imageLoadListener = imageLoadListener;
  }

  @Override
  public final void onGenerated(Palette palette) {
    Palette.Swatch swatch = palette.getVibrantSwatch();
    if (swatch != null) {
      imageLoadListener.holder.bar.setBackgroundColor(swatch.getRgb());
    }
  }
}
