package com.mibelia.keyboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The keyboard's settings, from res/xml/prefs.xml: "Show suggestions" (show_suggestions).
 */
public class IMESettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
