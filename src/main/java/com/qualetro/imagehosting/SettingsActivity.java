package com.qualetro.imagehosting;

import android.app.Activity;
import android.os.Bundle;

import com.qualetro.imagehosting.fragment.SettingsFragment;

/**
 * Holds SettingsFragment.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, SettingsFragment.newInstance())
                    .commit();
        }
    }
}
