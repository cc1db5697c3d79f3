package dratavan.theme.pulse.adapter;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Cancel button of the downloading dialog. It dismisses the dialog and passes the row's thumbnail
 * ImageView to the loader.
 */
final class DownloadDialogCallback extends MaterialDialog.ButtonCallback {
  final DownloadListener downloadListener;

  DownloadDialogCallback(DownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  @Override
  public final void b(MaterialDialog dialog) {
    super.b(dialog);
    dialog.dismiss();
    downloadListener.clickListener.imageLoader.cancelDisplayTask(downloadListener.clickListener.holder.image);
  }
}
