/*
 * Asks the user to pick a hosting service: the positive button leads to LoginWeiboDlg and the
 * negative button to UseSmmsServerDlg. It stores no choice itself, so saving happens only in those
 * follow-up dialogs, each of which gets the same fromSettings flag.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.widget.RichDialogFragment;

public class UseWeiboServerDlg extends RichDialogFragment {
    private boolean fromSettings = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        fromSettings = getArguments() != null && getArguments().getBoolean("fromSettings");

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_select_image_hosting)
                .setMessage(R.string.desc_use_weibo_hosting)
                .setPositiveButton(R.string.dlg_bt_login_weibo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the credential dialog under the tag "loginWeibo"; nothing is saved
                        // here, so closing that dialog leaves the server choice as it was.
                        LoginWeiboDlg.newInstance(fromSettings)
                                .show(getFragmentManager(), "loginWeibo");
                    }
                })
                .setNegativeButton(R.string.dlg_bt_not_weibo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // UseSmmsServerDlg's back button opens this dialog again, so the user can
                        // move between the two until one choice is confirmed.
                        UseSmmsServerDlg.newInstance(fromSettings)
                                .show(getFragmentManager(), "useSmms");
                    }
                })
                .create();
    }

    public static UseWeiboServerDlg newInstance(boolean fromSettings) {
        UseWeiboServerDlg dlg = new UseWeiboServerDlg();

        Bundle args = new Bundle();
        args.putBoolean("fromSettings", fromSettings);
        dlg.setArguments(args);

        return dlg;
    }
}
