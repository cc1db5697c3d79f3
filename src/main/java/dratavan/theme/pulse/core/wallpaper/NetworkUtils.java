/*
 * Two helpers for wallpaper network requests: a connectivity check through ConnectivityManager,
 * and a step that gives the calling thread a Looper when it lacks one.
 */
package dratavan.theme.pulse.core.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

public final class NetworkUtils {

    /**
     * Whether a network connection is up.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, and also while the active one is still
        // connecting.
        return info != null && info.isConnected();
    }

    /**
     * Readies the calling background thread for a request's work: gives it a Looper, so that
     * handlers made while the request is built have one. A thread that has one keeps it.
     */
    public static void prepare(Activity activity) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
