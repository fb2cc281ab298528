/*
 * Shows the settings screen from the preference_settings XML and routes its events back into this
 * fragment. Tapping the server-help, developer-details or donate entry opens a dialog. A change to
 * the server entry is checked before it is stored, and choosing "weibo" opens the login dialog
 * instead.
 */
package com.qualetro.imagehosting.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import com.qualetro.imagehosting.R;
import com.qualetro.imagehosting.dlg.DevDetailsDlg;
import com.qualetro.imagehosting.dlg.DonateDlg;
import com.qualetro.imagehosting.dlg.LoginWeiboDlg;
import com.qualetro.imagehosting.dlg.UseWeiboServerDlg;

import java.util.Objects;

/**
 * Preference Settings Page.
 */
public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Each key must match a key in preference_settings, since findPreference gives null for an
     * unknown key and onCreate would then fail.
     */
    private static final String KEY_SERVER = "server";

    private static final String KEY_SERVER_HELP = "serverHelp";

    private static final String KEY_DEV_DETAILS = "devDetails";

    private static final String KEY_DONATE = "donate";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which can only find entries already
        // loaded from the XML.
        addPreferencesFromResource(R.xml.preference_settings);

        findPreference(KEY_SERVER).setOnPreferenceChangeListener(this);

        findPreference(KEY_SERVER_HELP).setOnPreferenceClickListener(this);
        findPreference(KEY_DEV_DETAILS).setOnPreferenceClickListener(this);
        findPreference(KEY_DONATE).setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true means the tap was handled here; any key not listed falls through to
        // false.
        switch (preference.getKey()) {
            case KEY_SERVER_HELP:
                UseWeiboServerDlg.newInstance(true).show(getFragmentManager(), "useWeibo");
                break;
            case KEY_DEV_DETAILS:
                DevDetailsDlg.newInstance().show(getFragmentManager(), "devDetails");
                break;
            case KEY_DONATE:
                DonateDlg.newInstance().show(getFragmentManager(), "donate");
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change, so picking "weibo" leaves the stored server as it
        // was and opens the login dialog instead. Any other server value returns true and is
        // saved, and an unlisted key is rejected.
        switch (preference.getKey()) {
            case KEY_SERVER:
                if (Objects.equals(newValue, "weibo")) {
                    LoginWeiboDlg.newInstance(true).show(getFragmentManager(), "loginWeibo");
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }
}
