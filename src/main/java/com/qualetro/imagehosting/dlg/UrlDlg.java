/*
 * Shows a URL inside a message and offers copying it to the clipboard or sharing it as plain text.
 * The URL comes from the arguments set by newInstance and is kept in a field shared by the copy
 * handler and share(). If the URL is null, both buttons are disabled once the dialog starts.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.util.ExtraUtil;
import com.qualetro.lib.globaltoast.GlobalToast;

public class UrlDlg extends DialogFragment {
    /**
     * Set in onCreateDialog and read later by the button handlers and share().
     */
    private String url;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        url = getArguments() != null ? getArguments().getString("url") : null;
        // A null URL is still passed to the format, so the message is shown even when both buttons
        // end up disabled.
        String desc = getString(R.string.url_desc, url);

        return new AlertDialog.Builder(getActivity())
                .setMessage(desc)
                .setPositiveButton(R.string.dlg_bt_copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Copying confirms with a toast; the dialog closes after either button.
                        ExtraUtil.copy2Clipboard(getActivity(), url);
                        GlobalToast.show(getActivity(), R.string.toast_url_copied);
                    }
                })
                .setNegativeButton(R.string.dlg_bt_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        share();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart(), when the buttons exist; a null URL leaves the user only back
        // or an outside touch to close the dialog.
        if (url == null) {
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    /**
     * Sends an ACTION_SEND intent with the URL as EXTRA_TEXT and type "text/plain", so the user
     * can pick any app that accepts shared text.
     */
    private void share() {
        Intent intentSend = new Intent(Intent.ACTION_SEND);
        intentSend.setType("text/plain");
        intentSend.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(intentSend);
    }

    public static UrlDlg newInstance(String url) {
        UrlDlg dialogFragment = new UrlDlg();

        Bundle args = new Bundle();
        args.putString("url", url);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }
}
