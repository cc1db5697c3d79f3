/*
 * Wraps a spinner ProgressDialog that neither back press nor outside touches can cancel, so it
 * stays up until code dismisses it. The public field stays null until onCreateDialog runs.
 */
package dratavan.theme.pulse.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class IconLoadingDialog extends DialogFragment {

    public ProgressDialog progressDialog;

    /**
     * This method will be invoked when the dialog is created
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Icons Ready for Send");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        return progressDialog;

    }

}
