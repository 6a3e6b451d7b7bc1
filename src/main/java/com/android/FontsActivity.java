package com.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import urdu.islamic.keyboard.R;

/**
 * The keys' font, text size and text colour. Its tabs read and write the default shared
 * preferences, which the keyboard reads too, through the static members.
 */
public class FontsActivity extends TabsActivity {

    public static SharedPreferences mSharedPreferences;
    public static SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPreferences.edit();
        super.onCreate(savedInstanceState);
        setTabs(R.string.title_fonts, getResources().getStringArray(R.array.font_tabs),
                new TabFonts(), new TabFontSize(), new TabFontColor());
    }
}
