/*
 * Shows a verification image read from a file and collects the code the user types, then reports
 * either the code or a cancellation to an OnPinCodeGotListener. A text watcher enables the
 * continue button only while the field is non-empty. Cancellation is reported for the cancel
 * button and for back, while outside touches are ignored.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualetro.imagehosting.R;

import java.io.File;

public class WeiboPinDlg extends DialogFragment {
    private OnPinCodeGotListener listener;

    private ImageView ivPin;
    private EditText etPin;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View viewDlg = layoutInflater.inflate(R.layout.dlg_weibo_pin, null);
        ivPin = viewDlg.findViewById(R.id.iv_pin_code);
        etPin = viewDlg.findViewById(R.id.et_pin_code);
        // The watcher only fires on edits after creation, when the dialog already exists; the
        // first enable check runs in onStart.
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleLoginBtn();
            }
        });

        // The file is read from the arguments as a Serializable; with no file the image view keeps
        // whatever the layout sets.
        File pinCodeFile = getArguments() != null ? (File) getArguments().getSerializable("pinFile") : null;
        if (pinCodeFile != null) {
            ivPin.setImageURI(Uri.fromFile(pinCodeFile));
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_login_weibo)
                .setView(viewDlg)
                .setPositiveButton(R.string.dlg_bt_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reports the text as typed, with no trimming; the button is enabled only
                        // when it has at least one character.
                        if (listener != null) {
                            listener.onPinCodeGot(etPin.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.dlg_bt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reports the cancel button; a button press dismisses without canceling,
                        // so onCancel below does not fire as well and the listener is called once.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        // Outside touches are ignored, so the only ways out are the two buttons and back, each of
        // which reaches the listener.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        toggleLoginBtn();
    }

    /**
     * Handles back, which cancels the dialog; the listener gets onCancel before the base class
     * closes it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }

        super.onCancel(dialog);
    }

    /**
     * Requires the dialog to exist, which is why it is called from onStart after super.onStart()
     * and from the watcher, not during onCreateDialog.
     */
    private void toggleLoginBtn() {
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(etPin.length() > 0);
    }

    public void setListener(OnPinCodeGotListener listener) {
        this.listener = listener;
    }

    /**
     * The file goes into the arguments as a Serializable, while the listener is kept only in a
     * field through setListener.
     */
    public static WeiboPinDlg newInstance(@NonNull File pinCodeFile, OnPinCodeGotListener listener) {
        WeiboPinDlg weiboPinDlg = new WeiboPinDlg();

        Bundle args = new Bundle();
        args.putSerializable("pinFile", pinCodeFile);
        weiboPinDlg.setArguments(args);

        weiboPinDlg.setListener(listener);

        return weiboPinDlg;
    }

    public interface OnPinCodeGotListener {
        void onPinCodeGot(String pinCode);

        void onCancel();
    }
}
