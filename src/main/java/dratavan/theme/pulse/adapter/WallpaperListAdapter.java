/*
 * Shows wallpaper entries as cards and applies one as the device wallpaper on request. Each bind
 * loads the entry's thumbnail through the shared ImageLoader and wires the apply button to
 * ApplyClickListener, which downloads the full image. DownloadListener then stores the bitmap in
 * wallpaperBitmap and runs ApplyWallpaperTask, which sets it through WallpaperManager. The dialog
 * field holds whichever progress dialog is showing, first the downloading one and then the
 * applying one.
 */
package dratavan.theme.pulse.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crash.report.CrashReporter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.IOException;
import java.util.List;

import dratavan.theme.pulse.MainActivity;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;
import dratavan.theme.pulse.util.ThemeHelper;

public final class WallpaperListAdapter extends RecyclerView.Adapter {

  /* package */ Context context;
  private final List<WallpaperEntry> wallpapers;
  private final String tag = "WallListAdapter";
  public OnItemClickListener listener;
  /**
   * The latest downloaded full-size image, written by DownloadListener.onLoadingComplete and read
   * by ApplyWallpaperTask.doInBackground on a background thread.
   */
  Bitmap wallpaperBitmap;
  MaterialDialog dialog;

  @Override
  public final int getItemCount() {
    return wallpapers.size();
  }

  public WallpaperListAdapter(Context context, List<WallpaperEntry> entries) {
    this.context = context;
    // The list is kept by reference, not copied, so the caller's later edits show up here once
    // RecyclerView is notified.
    this.wallpapers = entries;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    WallpaperViewHolder h = (WallpaperViewHolder) holder;
    // Item and apply listeners are recreated on every bind, so a recycled holder carries the
    // current position and entry.
    h.itemView.setOnClickListener(new WallpaperItemClickListener(this, position));
    WallpaperEntry entry = wallpapers.get(position);

    // get our imageloader for loading images
    ImageLoader imageLoader = ImageLoader.getInstance();

    h.applyButton.setOnClickListener(new ApplyClickListener(this, imageLoader, entry, h));
    // load the thumbnail; its palette tints the title bar
    imageLoader.displayImage(entry.thumbnailUrl, new ImageViewAware(h.image), null, new ImageLoadListener(this, h, entry), null);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wall_list_item,
        null);
    return new WallpaperViewHolder(v);
  }

  /**
   * An inner, non-static class, so it reads and replaces the adapter's dialog and reads
   * wallpaperBitmap. The applied flag starts true, and only an IOException from setBitmap clears
   * it.
   */
  final class ApplyWallpaperTask extends AsyncTask<Void, Void, Void> {
    Context context;
    WallpaperEntry wallpaper;
    View view;
    boolean applied = true;

    public ApplyWallpaperTask(Context context, WallpaperEntry wallpaper, View view) {
      this.context = context;
      this.wallpaper = wallpaper;
      this.view = view;
    }

    @Override
    protected final void onPreExecute() {
      // Runs on the UI thread before the background work. The cancel button only dismisses the
      // dialog, so setBitmap still runs and the snackbar still shows.
      dialog = new MaterialDialog.Builder(WallpaperListAdapter.this.context)
          .title(WallpaperListAdapter.this.context.getString(R.string.wallpaper_dialog_apply))
          .negativeText(WallpaperListAdapter.this.context.getString(R.string.cancel))
          .customView(R.layout.dialog_loading)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public final void onNegative(MaterialDialog dialog) {
              super.onNegative(dialog);
              dialog.dismiss();
            }
          })
          .theme(ThemeHelper.applyThemeIsDark(WallpaperListAdapter.this.context) == 0 ? Theme.LIGHT : Theme.DARK).build();
      dialog.show();
    }

    @Override
    protected final Void doInBackground(Void... params) {
      // Gets the manager from the static MainActivity.currentActivity rather than from the task's
      // context field.
      WallpaperManager wlManager = WallpaperManager.getInstance(MainActivity.currentActivity);
      try {
        wlManager.setBitmap(wallpaperBitmap);
      } catch (IOException e) {
        e.printStackTrace();
        CrashReporter.getInstance().core.logException(e);
        applied = false;
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
      dialog.dismiss();
      // Example: for an entry titled Ocean the message reads "Wallpaper Ocean has been applied",
      // or "Wallpaper Ocean could not be applied" after an IOException.
      Snackbar.make(MainActivity.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content)
              .findViewById(android.R.id.content),
          "Wallpaper " + wallpaper.title + (applied ? " has been applied" : " could not be applied"),
          Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * Caches the card's views; bar is the strip that PaletteListener tints, and progress is shown
   * while the thumbnail loads.
   */
  public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView applyButton;
    TextView title;
    View bar;
    ProgressBar progress;

    public WallpaperViewHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.wall_image);
      applyButton = (ImageView) itemView.findViewById(R.id.apply);
      title = (TextView) itemView.findViewById(R.id.wall_title);
      bar = itemView.findViewById(R.id.wall_bar);
      progress = (ProgressBar) itemView.findViewById(R.id.progress);
    }
  }
}
