/*
 * Shows a fixed image-error message and tells an optional listener when the dialog goes away. The
 * listener is passed to newInstance and called from onDismiss, so the caller can continue its flow
 * after the user closes the message.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qualetro.imagehosting.R;

public class ImgErrDlg extends DialogFragment {
    private OnDismissListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.desc_img_error)
                .setPositiveButton(R.string.dlg_bt_well, null)
                .create();
    }

    /**
     * Runs for every dismissal, whether by the button, back or an outside touch, so the listener
     * fires once each time the dialog closes.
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

    /**
     * The listener may be null, in which case dismissal notifies no one.
     */
    public static ImgErrDlg newInstance(OnDismissListener listener) {
        ImgErrDlg dialogFragment = new ImgErrDlg();

        dialogFragment.setListener(listener);

        return dialogFragment;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
