package dratavan.theme.pulse.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ThemeHelper;

/**
 * Callbacks for the full-size download started by ApplyClickListener.
 */
final class DownloadListener implements com.d.a.b.f.a_2 {
  final ApplyClickListener clickListener;

  DownloadListener(ApplyClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void a(String url) {
    clickListener.adapter.dialog = new MaterialDialog.Builder(clickListener.adapter.context)
            .a(clickListener.adapter.context.getString(R.string.wallpaper_dialog_downloading))
            .d(clickListener.adapter.context.getString(R.string.cancel))
            .e(R.layout.dialog_loading)
            .callback(new DownloadDialogCallback(this)).theme(ThemeHelper.applyThemeIsDark(clickListener.adapter.context)
            == 0 ?  Theme.LIGHT : Theme.DARK).d();
    clickListener.adapter.dialog.show();
  }

  @Override
  public final void a(com.d.a.b.a.b_2 failReason) {
    failReason.a.name();
  }

  @Override
  public final void a(View view, Bitmap bitmap) {
    clickListener.adapter.wallpaperBitmap = bitmap;
    clickListener.adapter.dialog.dismiss();
    clickListener.adapter.new ApplyWallpaperTask(clickListener.adapter.context,
            clickListener.entry, view).execute();
  }
}
