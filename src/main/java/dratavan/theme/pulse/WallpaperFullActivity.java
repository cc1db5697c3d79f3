/*
 * Shows one wallpaper at full size: onCreate reads a WallpaperEntry from the intent and hands its
 * downloadUrl and the image view to the shared ImageLoader. The loading listener hides the
 * progress view when the load ends, whether it succeeded or failed. The progress view is held in a
 * final local so that the anonymous listener can reach it.
 */
package dratavan.theme.pulse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dratavan.theme.pulse.core.wallpaper.WallpaperEntry;
import dratavan.theme.pulse.util.ThemeHelper;

/**
 * Shows one wallpaper (extra wallpaper_activity_data, a WallpaperEntry) at full size; the spinner
 * shows until the image has loaded or failed.
 */
public final class WallpaperFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme of its own, applied before super.onCreate so the layout inflates under it.
        ThemeHelper.applyWallpaperTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full);
        WallpaperEntry entry = (WallpaperEntry) getIntent().getSerializableExtra("wallpaper_activity_data");
        final View progress = findViewById(R.id.progress);
        // displayImage returns at once and loads the image asynchronously; only the listener's
        // callbacks hide the spinner.
        ImageLoader.getInstance().displayImage(entry.downloadUrl, (ImageView) findViewById(R.id.wallpaper_image),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        // Handled like success, so a failed load does not leave the spinner
                        // showing.
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        progress.setVisibility(View.GONE);
                    }
                });
    }
}
