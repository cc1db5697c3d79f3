/*
 * Reports on a full-size wallpaper download started by ApplyClickListener and drives the dialogs
 * around it. When loading starts, it shows a cancellable downloading dialog and stores it in the
 * adapter's dialog field. On failure it dismisses that dialog and shows a snackbar. On success it
 * stores the bitmap in the adapter, dismisses the dialog and runs ApplyWallpaperTask, which reads
 * that bitmap.
 */
package dratavan.theme.pulse.adapter;

import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dratavan.theme.pulse.MainActivity;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ThemeHelper;

final class DownloadListener implements ImageLoadingListener {
  final ApplyClickListener clickListener;

  DownloadListener(ApplyClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void onLoadingStarted(String url, View view) {
    // The dialog uses the light theme when ThemeHelper reports 0 and the dark theme otherwise. Its
    // negative button goes to DownloadDialogCallback, which dismisses this dialog and cancels the
    // download by its URL.
    clickListener.adapter.dialog = new MaterialDialog.Builder(clickListener.adapter.context)
            .title(clickListener.adapter.context.getString(R.string.wallpaper_dialog_downloading))
            .negativeText(clickListener.adapter.context.getString(R.string.cancel))
            .customView(R.layout.dialog_loading)
            .callback(new DownloadDialogCallback(this)).theme(ThemeHelper.applyThemeIsDark(clickListener.adapter.context)
            == 0 ?  Theme.LIGHT : Theme.DARK).build();
    clickListener.adapter.dialog.show();
  }

  @Override
  public final void onLoadingFailed(String url, View view, FailReason failReason) {
    failReason.getType().name();
    clickListener.adapter.dialog.dismiss();
    Snackbar.make(MainActivity.currentActivity.findViewById(android.R.id.content),
        "Wallpaper " + clickListener.entry.title + " could not be downloaded", Snackbar.LENGTH_LONG).show();
  }

  @Override
  public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
    clickListener.adapter.wallpaperBitmap = bitmap;
    // Dismiss before execute, because execute runs onPreExecute at once, and that overwrites the
    // adapter's dialog field with the applying dialog, leaving this one out of reach.
    clickListener.adapter.dialog.dismiss();
    clickListener.adapter.new ApplyWallpaperTask(clickListener.adapter.context,
            clickListener.entry, view).execute();
  }

  @Override
  public final void onLoadingCancelled(String url, View view) {
  }
}
