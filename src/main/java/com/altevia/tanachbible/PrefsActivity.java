/*
 * Shows SettingsFragment in the content view, under the saved app language.
 */
package com.altevia.tanachbible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.altevia.icjl.tanachbible.fragments.SettingsFragment;

/**
 * The settings screen.
 */
public class PrefsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.setAppLanguage(this, AppPrefs.getAppLanguage());
        super.onCreate(savedInstanceState);
        // Only on first creation; on recreation the restored fragment stays.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
