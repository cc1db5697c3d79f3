/*
 * Loads icon resource ids named in a string array off the main thread, then fills a grid with
 * them. doInBackground resolves each name to a drawable id in the activity's package.
 * onPostExecute runs on the main thread, hides the progress bar in the dialog's custom view and
 * sets an IconAdapter on the grid. The public activity field is not set by the constructor and
 * must be assigned before execute().
 */
package dratavan.theme.pulse.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import dratavan.theme.pulse.R;

public final class IconLoadTask extends AsyncTask
{
    private final String logTag="AsyncTaskIconsNew";
    private MaterialDialog mDialog;
    private GridView mGridView;
    public ArrayList<Integer> icons;
    public Activity activity;

    @Override protected final void onPreExecute() {
    }

    @Override protected final Object doInBackground(final Object[] params) {
        icons = new ArrayList<>();

        for (String drawableName : activity.getResources().getStringArray(R.array.icon_pack_new)) {

            // get the icon resource id
            String resName2 = "drawable/" + drawableName;
            int mIconResourceId = activity.getResources().getIdentifier(resName2, null, activity.getPackageName());
            // getIdentifier returns 0 when no drawable matches a name, so unknown names are
            // skipped and the result can be shorter than the array.
            if (mIconResourceId != 0) {
                icons.add(mIconResourceId);
            }
        }

        return icons;
    }

    @Override protected final void onPostExecute(final Object resultObject) {
        final ArrayList<Integer> iconresults;
        iconresults = (ArrayList) resultObject;

        // Needs the dialog's custom view to contain the dialog_progress bar; without it this
        // lookup fails before the adapter is set.
        CircularProgressBar mProgressView = (CircularProgressBar) mDialog.getCustomView().findViewById(R.id.dialog_progress);
        mProgressView.setVisibility(View.GONE);

        mGridView.setAdapter(new IconAdapter(activity, iconresults));

    }

    @Override protected final void onProgressUpdate(final Object[] values) {
        // Right now nothing is done with this function
    }

    public IconLoadTask(final GridView mGridView, final MaterialDialog mDialog) {
        super();
        this.mGridView = mGridView;
        this.mDialog = mDialog;
    }

}// end of asynctask
