/*
 * Collects a username and password and saves them when the user confirms. It also marks the Weibo
 * server as the chosen hosting in the default shared preferences. Stored values prefill the
 * fields, and text watchers keep the confirm button enabled only while both fields are non-empty.
 * When opened from settings and the server choice actually changes, it restarts SettingsActivity
 * and finishes the current activity.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.SettingsActivity;
import com.qualetro.imagehosting.util.SpUtil;
import com.qualetro.lib.sp.SP;

public class LoginWeiboDlg extends DialogFragment {
    /**
     * General store for the credentials and cookie, separate from spPreference, which wraps the
     * default shared preferences where the server choice lives.
     */
    private SP sp;

    private SP spPreference;

    private EditText etUsername;
    private EditText etPwd;

    /**
     * Read from the arguments in onCreateDialog; only matters in the confirm handler.
     */
    private boolean fromSettings = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing key both count as false.
        fromSettings = getArguments() != null && getArguments().getBoolean("fromSettings");

        sp = new SP(getActivity());
        spPreference = new SP(PreferenceManager.getDefaultSharedPreferences(getActivity()));

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View viewLoginWeibo = layoutInflater.inflate(R.layout.dlg_login_weibo, null);
        etUsername = viewLoginWeibo.findViewById(R.id.et_username);
        etPwd = viewLoginWeibo.findViewById(R.id.et_pwd);
        // The fields are filled before the watchers are attached, so toggleLoginBtn is not
        // triggered while getDialog() still has no dialog.
        etUsername.setText(sp.getString("weiboUsername"));
        etPwd.setText(sp.getString("weiboPwd"));
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleLoginBtn();
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleLoginBtn();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_login_weibo)
                .setView(viewLoginWeibo)
                .setPositiveButton(R.string.dlg_bt_remember, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The old choice is read before setWeiboServer overwrites it, so the
                        // restart check below can tell whether the choice changed.
                        boolean wasWeiboServer = SpUtil.isWeiboServer(spPreference);
                        SpUtil.setWeiboServer(spPreference);

                        // The new credentials are stored and the old "weiboCookie" is removed in
                        // one chain, persisted by the single save() call.
                        sp.put("weiboUsername", etUsername.getText().toString())
                                .put("weiboPwd", etPwd.getText().toString())
                                .remove("weiboCookie")
                                .save();

                        // Example: opened from settings while another server was selected gives
                        // true and !false, so settings are relaunched; if Weibo was already
                        // chosen, or the dialog came from elsewhere, nothing else happens.
                        if (fromSettings && !wasWeiboServer) {
                            startActivity(new Intent(getActivity(), SettingsActivity.class));
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(R.string.dlg_bt_cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog's buttons exist only after super.onStart() shows it, so the first enable
        // check has to happen here and not in onCreateDialog.
        toggleLoginBtn();
    }

    /**
     * Called from both watchers and from onStart. It enables the confirm button only when both
     * fields have at least one character, e.g. username "a" with an empty password leaves it
     * disabled.
     */
    private void toggleLoginBtn() {
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(etUsername.length() > 0 && etPwd.length() > 0);
    }

    public static LoginWeiboDlg newInstance(boolean fromSettings) {
        LoginWeiboDlg loginWeiboDlg = new LoginWeiboDlg();

        Bundle args = new Bundle();
        args.putBoolean("fromSettings", fromSettings);
        loginWeiboDlg.setArguments(args);

        return loginWeiboDlg;
    }
}
