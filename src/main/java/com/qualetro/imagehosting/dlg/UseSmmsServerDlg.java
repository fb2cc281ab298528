/*
 * Explains the SM.MS hosting option and either selects it in the default shared preferences or
 * goes back to UseWeiboServerDlg. Together with UseWeiboServerDlg it forms a loop in which each
 * "back"/"not Weibo" button opens the other dialog, and fromSettings is carried through every
 * step. Selecting relaunches SettingsActivity only when opened from settings and the choice really
 * changed.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.SettingsActivity;
import com.qualetro.imagehosting.util.SpUtil;
import com.qualetro.imagehosting.widget.RichDialogFragment;
import com.qualetro.lib.sp.SP;

public class UseSmmsServerDlg extends RichDialogFragment {
    private boolean fromSettings = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments give false, so the restart below is skipped.
        fromSettings = getArguments() != null && getArguments().getBoolean("fromSettings");

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_use_smms)
                .setMessage(R.string.desc_use_smms_hosting)
                .setPositiveButton(R.string.dlg_bt_use_smms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SP spPreference = new SP(PreferenceManager.getDefaultSharedPreferences(
                                getActivity()));
                        // The previous choice is captured before setSmmsServer writes the new one;
                        // reading it afterward would always return true and block the restart.
                        boolean wasSmmsServer = SpUtil.isSmmsServer(spPreference);
                        SpUtil.setSmmsServer(spPreference);

                        // Example: opened from settings with Weibo selected gives true and !false,
                        // so SettingsActivity starts and the current activity finishes; if SM.MS
                        // was already selected, only the preference write happens.
                        if (fromSettings && !wasSmmsServer) {
                            startActivity(new Intent(getActivity(), SettingsActivity.class));
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(R.string.dlg_bt_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Passing fromSettings on means a later selection in LoginWeiboDlg still
                        // knows whether to restart settings.
                        UseWeiboServerDlg.newInstance(fromSettings)
                                .show(getFragmentManager(), "useWeibo");
                    }
                })
                .create();
    }

    public static UseSmmsServerDlg newInstance(boolean fromSettings) {
        UseSmmsServerDlg dlg = new UseSmmsServerDlg();

        Bundle args = new Bundle();
        args.putBoolean("fromSettings", fromSettings);
        dlg.setArguments(args);

        return dlg;
    }
}
