package dratavan.theme.pulse.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crash.report.CrashReporter;

public final class BuildNumberChecker extends Activity {

    private static Context appContext;

    // This method checks the current build number against the build number in preferences.
    // If the current build number is newer (higher) than what's in preferences, the stored build number is replaced and 0 is returned, otherwise 1.
    public static int storeBuildNumberIfNewer(final Context context, final SharedPreferences sharedpreferences) {

        // The stored value defaults to 1 when the key is missing. Example: with stored 5 and
        // versionCode 7, 7 is saved and 0 is returned.
        appContext = context;
        final int[] output = {0};
        int buildNumberCurrent = 0;
        final int buildNumberOrig = sharedpreferences.getInt("Build Number", 1);

        PackageManager manager = appContext.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo infoCurrent = manager.getPackageInfo(
                        appContext.getPackageName(), 0);
                buildNumberCurrent = infoCurrent.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                CrashReporter.getInstance().core.logException(e1);
            }
        }

        // if the current build number is bigger than the stored one, a new version was installed
        // and the prefs have to be updated.
        if (buildNumberCurrent > buildNumberOrig) {
            output[0] = 0;

            SharedPreferences.Editor edit = sharedpreferences.edit();
            edit.putInt("Build Number", buildNumberCurrent);
            edit.apply();

        } else if (buildNumberCurrent == buildNumberOrig){
            // there is NO new version! same number, nothing has happened,
            output[0] = 1;

        } else if (buildNumberCurrent < buildNumberOrig) {
            // somehow (downgrade?) the current build is older than what's in prefs.
            // This keeps prefs and continues on as normal.
            output[0] = 1;
        }

        return output[0];
    }

}
