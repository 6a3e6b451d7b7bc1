/*
 * Shows a preview keyboard and lets the user set its key text size, either from four preset radio
 * buttons, from a discrete seek bar, or by stepping one unit down or up. All three paths write the
 * shared field seekBarValue, then call setKeysTextSize to redraw the keys and savePrefrences to
 * store the size under "keyboard_key_text_size". The keyboard theme, font and text color come from
 * FontsActivity's shared preferences, so the preview matches what the other tabs saved.
 * onCreateView must run first, because it looks up every view that fragmentBecameVisible later
 * reloads and redraws.
 */
package com.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibelia.keyboard.KeyboardTheme;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import urdu.islamic.keyboard.R;

/**
 * Besides the fragment lifecycle, the host calls fragmentBecameVisible through FragmentInterface,
 * and the two step buttons reach onClick through View.OnClickListener.
 */
public class TabFontSize extends Fragment implements FragmentInterface, View.OnClickListener {

    private Typeface mTypeface;

    /**
     * Current key text size, shared by the seek bar, the radio listener and the step buttons;
     * setTextSize(float) reads it as sp, so 20 gives 20sp keys.
     */
    private int seekBarValue;
    /**
     * Font index read from "keyboard_font"; it stays 0 until fragmentBecameVisible reloads it, so
     * the first setKeys call uses font 0.
     */
    private int prefFont;
    private int keyboardTheme;
    /**
     * Key text color string from "key_text_color"; empty means black.
     */
    private String prefColor;
    /**
     * Name of the saved preset ("small", "medium", "large", "huge") or empty when none is stored.
     */
    String textSizeRadio;


    private ImageView shift;
    private ImageView delete;
    private Button sym;
    private Button fullStop;
    private ImageView switchLng;
    private ImageView space;
    private ImageView next;
    private LinearLayout kbView;
    private LinearLayout topView;
    private TextView keyTextSize;

    /**
     * The 26 letter keys of the preview, filled by setKeys in three rows: indexes 0 to 9, 10 to 18
     * and 19 to 25.
     */
    private Button[] keyButtons = new Button[26];


    private RadioGroup textSizeRideoGroup;
    private RadioButton small;
    private RadioButton medium;
    private RadioButton large;
    private RadioButton huge;

    DiscreteSeekBar discreteSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_font_size, container, false);


        // Read before setKeys runs below, because setKeys passes this value to setInputPreview.
        keyboardTheme = FontsActivity.mSharedPreferences.getInt("keyboard_theme", 0);

        keyTextSize = view.findViewById(R.id.key_text_size);

        textSizeRideoGroup = view.findViewById(R.id.text_size_radio_group);
        small = view.findViewById(R.id.small);
        medium = view.findViewById(R.id.medium);
        large = view.findViewById(R.id.large);
        huge = view.findViewById(R.id.huge);

        fullStop = view.findViewById(R.id.cST);
        shift = view.findViewById(R.id.shift);
        delete = view.findViewById(R.id.delete);
        sym = view.findViewById(R.id.sym);
        switchLng = view.findViewById(R.id.switchLng);
        space = view.findViewById(R.id.space);
        next = view.findViewById(R.id.next);
        kbView = view.findViewById(R.id.kb_view);
        topView = view.findViewById(R.id.top_view);


        discreteSeekBar = view.findViewById(R.id.discrete_seekbar);

        // The transformer returns the value unchanged, so the bubble shows the raw size.
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value * 1;
            }
        });

        discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only records the value while dragging; the keys are not redrawn and nothing is
                // saved until the thumb is released.
                seekBarValue = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Once the thumb is released, the last value is applied and stored, so a drag
                // writes preferences only once.
                setKeysTextSize();
                savePrefrences();
            }
        });

        // Must come after kbView, topView and the special keys are found, since setKeys styles
        // them through setInputPreview.
        setKeys(view);


        view.findViewById(R.id.seek_bar_down).setOnClickListener(this);
        view.findViewById(R.id.seek_bar_up).setOnClickListener(this);

        textSizeRideoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each preset radio button maps to a fixed key text size
                String sizeRadio = null;
                switch (checkedId) {
                    case R.id.small:
                        sizeRadio = "small";
                        seekBarValue = 10;
                        break;
                    case R.id.medium:
                        sizeRadio = "medium";
                        seekBarValue = 20;
                        break;
                    case R.id.large:
                        sizeRadio = "large";
                        seekBarValue = 28;
                        break;
                    case R.id.huge:
                        sizeRadio = "huge";
                        seekBarValue = 35;
                        break;
                }
                // The preset name is stored apart from the size, so fragmentBecameVisible can
                // check the right button again; commit writes it at once.
                FontsActivity.editor.putString("key_text_size_radio", sizeRadio);
                FontsActivity.editor.commit();

                // Example: checking "large" sets seekBarValue to 28, shows 28 in keyTextSize,
                // moves the seek bar to 28 and saves 28.
                setKeysTextSize();
                savePrefrences();
            }
        });

        return view;
    }

    /**
     * Paints the preview for theme 0 to 3; the letter keys use the light variant of a theme's key
     * drawable, while shift, delete, sym, switch, full stop and next use the dark one. Any other
     * theme value matches no case and leaves the layout's own backgrounds.
     */
    private void setInputPreview(int theme) {
        switch (theme) {
            case 0:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
                }
                kbView.setBackgroundResource(R.color.keyboard_background_holo_dark);
                topView.setBackgroundResource(R.color.candidate_background_holo);
                shift.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                delete.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                sym.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                switchLng.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                space.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_holo_light);
                // Only theme 0 uses the dark space icon; the other three themes use the light one.
                space.setImageResource(R.drawable.sym_keyboard_space_holo_dark);
                fullStop.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                next.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);

                break;
            case 1:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_light);
                }
                kbView.setBackgroundResource(R.color.keyboard_background_red);
                topView.setBackgroundResource(R.color.candidate_background_red);
                shift.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                delete.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                sym.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                switchLng.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                space.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_red_light);
                space.setImageResource(R.drawable.sym_keyboard_space_holo_light);
                fullStop.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                next.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
                break;
            case 2:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_light);
                }
                kbView.setBackgroundResource(R.color.keyboard_background_blue);
                topView.setBackgroundResource(R.color.candidate_background_blue);
                shift.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                delete.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                sym.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                switchLng.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                space.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_blue_light);
                space.setImageResource(R.drawable.sym_keyboard_space_holo_light);
                fullStop.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                next.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                break;
            case 3:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_light);
                }
                kbView.setBackgroundResource(R.color.keyboard_background_hex);
                topView.setBackgroundResource(R.color.candidate_background_hex);
                shift.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                delete.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                sym.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                switchLng.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                space.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_hex_light);
                space.setImageResource(R.drawable.sym_keyboard_space_holo_light);
                fullStop.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                next.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void fragmentBecameVisible() {
        // Preferences are read again each time the tab is shown, so changes made on other tabs
        // appear in the preview.
        prefFont = FontsActivity.mSharedPreferences.getInt("keyboard_font", 0);
        prefColor = FontsActivity.mSharedPreferences.getString("key_text_color", "");
        // Falls back to 20, the same size the "medium" preset gives, when no size has been saved.
        seekBarValue = FontsActivity.mSharedPreferences.getInt("keyboard_key_text_size", 20);
        textSizeRadio = FontsActivity.mSharedPreferences.getString("key_text_size_radio", "");

        setKeysTextFont(getActivity(), prefFont);
        setKeysTextColor();
        // If the radio check changes the selected button, the group listener fires and sets that
        // preset's size, so the stored size, which may be a custom one, is put back after it.
        int storedSize = seekBarValue;
        setRadioButtonChecked();
        seekBarValue = storedSize;
        setKeysTextSize();
        savePrefrences();
    }

    /**
     * Fills keyButtons in the order of the three preview rows, then applies the theme and the
     * current font.
     */
    private void setKeys(View view) {
        keyButtons[0] = view.findViewById(R.id.xP);
        keyButtons[1] = view.findViewById(R.id.xH);
        keyButtons[2] = view.findViewById(R.id.xY);
        keyButtons[3] = view.findViewById(R.id.Xha);
        keyButtons[4] = view.findViewById(R.id.xYY);
        keyButtons[5] = view.findViewById(R.id.xT);
        keyButtons[6] = view.findViewById(R.id.xR);
        keyButtons[7] = view.findViewById(R.id.xE);
        keyButtons[8] = view.findViewById(R.id.xW);
        keyButtons[9] = view.findViewById(R.id.xQ);

        keyButtons[10] = view.findViewById(R.id.x1L);
        keyButtons[11] = view.findViewById(R.id.x1K);
        keyButtons[12] = view.findViewById(R.id.x1J);
        keyButtons[13] = view.findViewById(R.id.x1H);
        keyButtons[14] = view.findViewById(R.id.x1G);
        keyButtons[15] = view.findViewById(R.id.x1F);
        keyButtons[16] = view.findViewById(R.id.x1D);
        keyButtons[17] = view.findViewById(R.id.x1S);
        keyButtons[18] = view.findViewById(R.id.x1A);

        keyButtons[19] = view.findViewById(R.id.X2lm);
        keyButtons[20] = view.findViewById(R.id.x2n);
        keyButtons[21] = view.findViewById(R.id.x2B);
        keyButtons[22] = view.findViewById(R.id.x2T);
        keyButtons[23] = view.findViewById(R.id.x2CH);
        keyButtons[24] = view.findViewById(R.id.x2SH);
        keyButtons[25] = view.findViewById(R.id.x2Z);

        setInputPreview(keyboardTheme);
        setKeysTextFont(getActivity(), prefFont);
    }

    /**
     * Loads one typeface through KeyboardTheme for the given index and sets it on all 26 letter
     * keys; the special keys keep their own look.
     */
    private void setKeysTextFont(Context mContext, int typeFont) {
        mTypeface = KeyboardTheme.getKeyboardFont(mContext, typeFont);
        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTypeface(mTypeface);
        }
    }

    /**
     * Pushes seekBarValue to every letter key, the full stop key, the number label and the seek
     * bar position, so all four agree after each change.
     */
    private void setKeysTextSize() {
        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTextSize(seekBarValue);
            fullStop.setTextSize(seekBarValue);
            keyTextSize.setText(seekBarValue+"");
            discreteSeekBar.setProgress(seekBarValue);
        }
    }

    /**
     * An empty name checks "medium", which matches the default size of 20. A name that matches no
     * preset checks no button. Checking a button that is already checked does not fire the group
     * listener.
     */
    private void setRadioButtonChecked() {
        if (textSizeRadio.equals("small")) {
            small.setChecked(true);
        } else if (textSizeRadio.equals("medium") || textSizeRadio.equals("")) {
            medium.setChecked(true);
        } else if (textSizeRadio.equals("large")) {
            large.setChecked(true);
        } else if (textSizeRadio.equals("huge")) {
            huge.setChecked(true);
        }
    }

    /**
     * Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on a
     * string it cannot read.
     */
    private void setKeysTextColor() {
        for (int i = 0; i < keyButtons.length; i++) {
            if (prefColor.equals("")) {
                keyButtons[i].setTextColor(Color.BLACK);
            } else {
                keyButtons[i].setTextColor(Color.parseColor(prefColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap moves the seek bar by one; for example, from 20 the down button gives 19.
        switch (v.getId()) {
            case R.id.seek_bar_down:
                discreteSeekBar.setProgress(discreteSeekBar.getProgress() - 1);
                break;
            case R.id.seek_bar_up:
                discreteSeekBar.setProgress(discreteSeekBar.getProgress() + 1);
                break;
        }
        // The value is read back from the seek bar rather than worked out here, so the stored size
        // is whatever progress the seek bar accepted.
        seekBarValue = discreteSeekBar.getProgress();
        keyTextSize.setText(seekBarValue+"");
        setKeysTextSize();
        savePrefrences();
    }

    /**
     * commit writes synchronously, so the new size is on disk before this returns.
     */
    public void savePrefrences() {
        FontsActivity.editor.putInt("keyboard_key_text_size", seekBarValue);
        FontsActivity.editor.commit();
    }

    public static void refresh() {

    }
}
