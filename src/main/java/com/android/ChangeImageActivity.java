package com.android;

import android.os.Bundle;

import urdu.islamic.keyboard.R;

/**
 * A picture of the user's own as the keyboard's background, one for each orientation.
 */
public class ChangeImageActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabs(R.string.title_picture, getResources().getStringArray(R.array.picture_tabs),
                new TabPortrait(), new TabLandscape());
    }
}
