package dratavan.theme.pulse.adapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

/**
 * Cancel button of the downloading dialog. It dismisses the dialog and cancels the view-less
 * download: loadImage's task is known by its URL, as a NonViewAware's id is the URL's hash.
 */
final class DownloadDialogCallback extends MaterialDialog.ButtonCallback {
  final DownloadListener downloadListener;

  DownloadDialogCallback(DownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  @Override
  public final void onNegative(MaterialDialog dialog) {
    super.onNegative(dialog);
    dialog.dismiss();
    downloadListener.clickListener.imageLoader.cancelDisplayTask(new NonViewAware(
        downloadListener.clickListener.entry.downloadUrl, new ImageSize(0, 0), ViewScaleType.CROP));
  }
}
