/*
 * Shows a title-and-message dialog built from string resources with one acknowledging button,
 * created through the static factory.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.widget.RichDialogFragment;

public class DevDetailsDlg extends RichDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_dev_details)
                .setMessage(R.string.desc_dev_details)
                .setPositiveButton(R.string.dlg_bt_got_it, null)
                .create();
    }

    public static DevDetailsDlg newInstance() {
        return new DevDetailsDlg();
    }
}
