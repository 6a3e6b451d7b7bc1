/*
 * Robolectric tests for the home screen and the themes list. The press helper plays a down and an
 * up event on a tile and checks that its icon switches to the selected drawable while held and
 * back on release. It then returns the intent the release started: an activity, the store page or
 * a permission request. One test takes the background tile through a permission denial and then a
 * grant. Another applies themes on the themes screen and checks the saved values and which card
 * shows the tick.
 */
package com.android;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mibelia.keyboard.IMESettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import urdu.islamic.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own freshly
     * set-up home activity.
     */
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Presses and releases a tile; checks its icon each time; returns what it started. */
    private Intent press(int tile, int icon, int normal, int selected) {
        // The icon is a separate ImageView, so it is looked up by its own id and its drawable is
        // compared by source resource id.
        View view = home.findViewById(tile);
        ImageView image = home.findViewById(icon);
        // The up event is stamped 10 ms after the down event, at the same point (5, 5), so the
        // release counts as a tap inside the tile.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(selected, shadowOf(image.getDrawable()).getCreatedFromResId());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(normal, shadowOf(image.getDrawable()).getCreatedFromResId());
        // getNextStartedActivity removes the intent from Robolectric's queue, so each press sees
        // only what that press started, or null if nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Only explicit intents are passed here; an implicit intent has no component, and this
        // call would fail on it.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachTileShowsItsSelectedIconWhilePressedAndOpensItsScreenOnRelease() {
        assertEquals(ChangeImageActivity.class.getName(), screen(press(R.id.btnChangeImage, R.id.picture, R.drawable.ic_picture, R.drawable.ic_picture_sel)));
        assertEquals(ThemesActivity.class.getName(), screen(press(R.id.btnSelectTheme, R.id.theme, R.drawable.ic_themes, R.drawable.ic_themes_sel)));
        assertEquals(IMESettingsActivity.class.getName(), screen(press(R.id.btnShowSettings, R.id.setting, R.drawable.ic_setting, R.drawable.ic_setting_sel)));
        assertEquals(FontsActivity.class.getName(), screen(press(R.id.btnSelectFont, R.id.font, R.drawable.ic_fonts, R.drawable.ic_fonts_sel)));
        // The apps tile starts an implicit VIEW intent, so it is checked by action and host
        // instead of by class name.
        Intent store = press(R.id.btnApps, R.id.apps, R.drawable.ic_more, R.drawable.ic_more_sel);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void backgroundTileAsksForStorageAndOpensOnlyWhenGranted() {
        // Without the storage permission the tile requests it, and Robolectric records that
        // request as an activity started with the request-permissions action.
        Intent request = press(R.id.btnChangeBackgroung, R.id.background, R.drawable.ic_background, R.drawable.ic_background_sel);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // The result is delivered by hand with request code 100. A denial shows a toast and starts
        // nothing; a grant then opens the background screen.
        home.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You Denied Permission To Access Storage..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ChangeBackgroundActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void applyingAThemeSavesItAndMovesTheTick() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView cards = themes.findViewById(R.id.cardView);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(themes);
        // The flag is set first so the test can show that applying a built-in theme clears it.
        prefs.edit().putBoolean("keyboard_theme_other", true).commit();

        // Applying card 2 saves index 2 with white key text, while card 0 below saves black, so
        // each theme carries its own text color.
        apply(cards, 2);
        assertEquals(2, prefs.getInt("keyboard_theme", -1));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        assertEquals(false, prefs.getBoolean("keyboard_theme_other", true));
        assertEquals(R.drawable.ic_applied, tick(cards, 2));
        assertEquals(R.drawable.ic_apply, tick(cards, 0));

        apply(cards, 0);
        assertEquals("#000000", prefs.getString("key_text_color", null));
        assertEquals(R.drawable.ic_applied, tick(cards, 0));
        assertEquals(R.drawable.ic_apply, tick(cards, 2));
    }

    /**
     * After the click the list is measured and laid out again at 320 by 800 px so the rebound
     * cards show their new ticks; that height has to fit both cards 0 and 2.
     */
    private static void apply(RecyclerView cards, int position) {
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applyImageView).performClick();
        cards.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 320, 800);
    }

    private static int tick(RecyclerView cards, int position) {
        // The apply button's icon is ic_applied on the card in use and ic_apply on the others.
        ImageView tick = cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applyImageView);
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }
}
