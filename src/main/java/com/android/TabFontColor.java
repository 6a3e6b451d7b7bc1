/*
 * Previews the keyboard's letter keys and lets the user pick their text color. A two-part gradient
 * picker reports colors from its bottom view, and each pick is turned into a hex string, applied
 * to the 26 letter keys and saved under "key_text_color". On creation the key backgrounds are
 * colored for the stored keyboard theme. Each time the fragment becomes visible, it applies the
 * stored text size, font and color again. All settings are read and written through
 * FontsActivity's shared preferences and editor, so that activity must have set them up before
 * this view is created.
 */
package com.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibelia.keyboard.KeyboardTheme;
import com.picker.GradientView;

import urdu.islamic.keyboard.R;

public class TabFontColor extends Fragment implements FragmentInterface {
    /**
     * Last picked color, written as "#" plus the uppercase hex of the ARGB int, so 0xFF336699
     * becomes "#FF336699".
     */
    private String selectedColorCode = "#000000";
    private GradientView mTop;
    private GradientView mBottom;
    /**
     * Saved key text color. It is empty when none has been saved, and the keys are then black.
     */
    private String prefColor;
    /**
     * Letter keys of the preview, filled by setKeys. Every loop here assumes that all 26 slots
     * were found in the layout.
     */
    private Button[] mB = new Button[26];
    private Button fullStop, sym;
    private ImageView shift, delete, switchLng, space, next;
    /**
     * keyboardTheme picks one of the four background sets in setInputPreview, and seekBarValue is
     * the key text size.
     */
    private int keyboardTheme, seekBarValue;
    private int prefFont;
    private LinearLayout kbView, topView;
    private Typeface mTypeface;

    public TabFontColor() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_font_color, container, false);
        prefColor = FontsActivity.mSharedPreferences.getString("key_text_color", "");
        // Must be read before setKeys, which applies the theme as its last step.
        keyboardTheme = FontsActivity.mSharedPreferences.getInt("keyboard_theme", 0);

        // These views are looked up before setKeys, because setInputPreview runs inside it and
        // styles them.
        fullStop = v.findViewById(R.id.cST);
        shift = v.findViewById(R.id.shift);
        delete = v.findViewById(R.id.delete);
        sym = v.findViewById(R.id.sym);
        switchLng = v.findViewById(R.id.switchLng);
        space = v.findViewById(R.id.space);
        topView = v.findViewById(R.id.top_view);

        mTop = v.findViewById(android.support.v4.R.id.top);
        setKeys(v);
        mBottom = v.findViewById(android.support.v4.R.id.bottom);
        // The top picker is linked to the bottom one, and color changes are listened for only on
        // the bottom view.
        mTop.setBrightnessGradientView(mBottom);
        mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            public void onColorChanged(GradientView view, int color) {
                selectedColorCode = "#" + Integer.toHexString(color).toUpperCase();
                setKeysTextColor(selectedColorCode);

                // commit writes synchronously before returning, so the next fragmentBecameVisible
                // reads the new value.
                FontsActivity.editor.putString("key_text_color", selectedColorCode);
                FontsActivity.editor.commit();
            }
        });


        // An empty preference means no color was ever saved.
        if (prefColor.equals(""))
            mTop.setColor(Color.BLACK);
        else
            mTop.setColor(Color.parseColor(prefColor));
        return v;
    }

    /**
     * Sets key and panel backgrounds for themes 0 to 3, and any other value leaves the layout's
     * own backgrounds. Theme 0 uses the dark space icon and the other three use the light one.
     */
    private void setInputPreview(int theme) {
        switch (theme) {
            case 0:

                for (int i = 0; i < mB.length; i++) {
                    mB[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
                }
                kbView.setBackgroundResource(R.color.keyboard_background_holo_dark);
                topView.setBackgroundResource(R.color.candidate_background_holo);
                shift.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                delete.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                sym.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                switchLng.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                space.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_holo_light);
                space.setImageResource(R.drawable.sym_keyboard_space_holo_dark);
                fullStop.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                next.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);

                break;
            case 1:

                for (int i = 0; i < mB.length; i++) {
                    mB[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_light);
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
                for (int i = 0; i < mB.length; i++) {
                    mB[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_light);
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
                for (int i = 0; i < mB.length; i++) {
                    mB[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_light);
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
        // Defaults to a text size of 20 and font 0 when nothing is stored. An empty color makes
        // setKeysTextColor use black.
        seekBarValue = FontsActivity.mSharedPreferences.getInt("keyboard_key_text_size", 20);
        prefFont = FontsActivity.mSharedPreferences.getInt("keyboard_font", 0);
        prefColor = FontsActivity.mSharedPreferences.getString("key_text_color", "");
        setKeysTextSize();

        setKeysTextFont(getActivity(), prefFont);
        setKeysTextColor(prefColor);
    }

    /**
     * The lookup order fixes each key's slot in mB. next and kbView are also looked up here,
     * because setInputPreview at the end needs them.
     */
    private void setKeys(View v) {
        mB[0] = v.findViewById(R.id.xP);
        mB[1] = v.findViewById(R.id.xH);
        mB[2] = v.findViewById(R.id.xY);
        mB[3] = v.findViewById(R.id.Xha);
        mB[4] = v.findViewById(R.id.xYY);
        mB[5] = v.findViewById(R.id.xT);
        mB[6] = v.findViewById(R.id.xR);
        mB[7] = v.findViewById(R.id.xE);
        mB[8] = v.findViewById(R.id.xW);
        mB[9] = v.findViewById(R.id.xQ);
        mB[10] = v.findViewById(R.id.x1L);
        mB[11] = v.findViewById(R.id.x1K);
        mB[12] = v.findViewById(R.id.x1J);
        mB[13] = v.findViewById(R.id.x1H);
        mB[14] = v.findViewById(R.id.x1G);
        mB[15] = v.findViewById(R.id.x1F);
        mB[16] = v.findViewById(R.id.x1D);
        mB[17] = v.findViewById(R.id.x1S);
        mB[18] = v.findViewById(R.id.x1A);
        mB[19] = v.findViewById(R.id.X2lm);
        mB[20] = v.findViewById(R.id.x2n);
        mB[21] = v.findViewById(R.id.x2B);
        mB[22] = v.findViewById(R.id.x2T);
        mB[23] = v.findViewById(R.id.x2CH);
        mB[24] = v.findViewById(R.id.x2SH);
        mB[25] = v.findViewById(R.id.x2Z);

        next = v.findViewById(R.id.next);

        kbView = v.findViewById(R.id.kb_view);


        setInputPreview(keyboardTheme);
    }

    private void setKeysTextFont(Context context, int pos) {
        // One typeface object is shared by all 26 keys.
        mTypeface = KeyboardTheme.getKeyboardFont(context, pos);
        for (int i = 0; i < mB.length; i++) {
            mB[i].setTypeface(mTypeface);
        }
    }

    /**
     * setTextSize takes scaled pixels, so a stored 20 means 20sp. fullStop gets the same size and
     * is set again on each pass.
     */
    private void setKeysTextSize() {
        for (int i = 0; i < mB.length; i++) {
            mB[i].setTextSize(seekBarValue);
            fullStop.setTextSize(seekBarValue);
        }
    }

    /**
     * An empty string means black, and any other value goes to Color.parseColor. That call throws
     * IllegalArgumentException for text it cannot parse, such as a value without its leading '#'.
     */
    private void setKeysTextColor(String color) {
        for (int i = 0; i < mB.length; i++) {
            if (color.equals(""))
                mB[i].setTextColor(Color.BLACK);
            else
                mB[i].setTextColor(Color.parseColor(color));
        }
    }

    public static void refresh() {
    }
}
