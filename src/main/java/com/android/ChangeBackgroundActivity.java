package com.android;

import android.os.Bundle;

import urdu.islamic.keyboard.R;

/**
 * Keyboard backgrounds: the bundled and saved ones, and those on the flags server.
 */
public class ChangeBackgroundActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabs(R.string.title_background, getResources().getStringArray(R.array.background_tabs),
                new TabFlagsOffLine(), new TabFlagsOnLine());
    }
}
