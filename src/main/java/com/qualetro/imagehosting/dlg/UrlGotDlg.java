/*
 * Copies a URL to the clipboard as soon as the dialog is built and shows a message confirming the
 * copy. Outside touches do not close it, and a listener given to newInstance is called on every
 * dismissal so the caller can go on afterward.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.util.ExtraUtil;

public class UrlGotDlg extends DialogFragment {
    private OnDismissListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String url = getArguments() != null ? getArguments().getString("url") : null;

        // The copy happens during dialog creation, before the user sees anything or presses a
        // button.
        ExtraUtil.copy2Clipboard(getActivity(), url);

        String desc = getString(R.string.url_copied_desc, url);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(desc)
                .setPositiveButton(R.string.dlg_bt_got_it, null)
                .create();
        // Outside touches are ignored, but back still dismisses the dialog and so still triggers
        // onDismiss.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Calls the listener before the base class finishes dismissal; the button, back and
     * programmatic dismissal all pass through here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }

        super.onDismiss(dialog);
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public static UrlGotDlg newInstance(String url, OnDismissListener listener) {
        UrlGotDlg dialogFragment = new UrlGotDlg();

        Bundle args = new Bundle();
        args.putString("url", url);
        dialogFragment.setArguments(args);

        dialogFragment.setListener(listener);

        return dialogFragment;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
