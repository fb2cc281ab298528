/*
 * Shows an upload-error message with a caller-supplied detail string formatted into a string
 * resource, passed through the fragment arguments by newInstance.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.qualetro.imagehosting.R;

public class UploadErrDlg extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If there are no arguments, null is passed as the format argument of
        // R.string.desc_upload_error.
        String msg = getString(R.string.desc_upload_error,
                getArguments() != null ? getArguments().getString("msg") : null);
        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(R.string.dlg_bt_close, null)
                .create();
    }

    public static UploadErrDlg newInstance(String msg) {
        UploadErrDlg dlg = new UploadErrDlg();

        Bundle args = new Bundle();
        args.putString("msg", msg);
        dlg.setArguments(args);

        return dlg;
    }
}
