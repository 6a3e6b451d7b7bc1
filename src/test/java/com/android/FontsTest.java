/*
 * Robolectric tests for the fonts screen, covering each of its three pager tabs: picking a
 * typeface from a list, setting the key text size, and colouring the key text. The helpers open
 * the activity and drain the main looper, lay out the font list so a row's view holder exists, and
 * read which drawable resource a row's background came from. They also find the preview key inside
 * a tab's fragment and play a down, move, up touch sequence. Each test checks the value saved in
 * the default SharedPreferences and what the preview shows, then reopens the screen to see that
 * value read back.
 */
package com.android;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;

import urdu.islamic.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {

    /**
     * setup() runs the activity through create, start and resume. The first idle lets the pager
     * attach its fragments before the page changes; passing false jumps to the page with no scroll
     * animation, and the second idle lets the new page's fragment finish its queued work.
     */
    private static FontsActivity open(int tab) {
        FontsActivity screen = Robolectric.buildActivity(FontsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * A RecyclerView only creates view holders during layout, so this scrolls to the row and then
     * measures and lays the list out at exactly 320 by 400 px. If the row still falls outside that
     * window, findViewHolderForAdapterPosition returns null and the lookup on the next line fails.
     */
    private static View fontItem(FontsActivity screen, int position) {
        RecyclerView fonts = screen.findViewById(R.id.recyclerView);
        fonts.scrollToPosition(position);
        fonts.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 320, 400);
        return fonts.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int highlight(FontsActivity screen, int position) {
        // getCreatedFromResId gives the resource id the row's background was inflated from, so
        // tests compare it against the select and normal title drawables.
        return shadowOf(fontItem(screen, position).getBackground()).getCreatedFromResId();
    }

    /** The preview key of the tab in view (the Size and Color tabs each hold one keyboard). */
    private static Button key(FontsActivity screen, Class<?> tab, int id) {
        // Returns the view of the first attached fragment of the given class, or null when none is
        // attached, so callers must open that tab first.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The down event is at x 0 and the move and up are at x, so the gesture drags from the
            // left edge to x at height y; event times and meta state are all 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : x, y, 0));
        }
    }

    @Test
    public void aTappedFontIsAppliedASecondLaterAndHighlightedWhenOpenedAgain() {
        FontsActivity screen = open(0);
        TextView title = fontItem(screen, 5).findViewById(R.id.font_title);
        assertEquals("KBLayouts KK -Regular 11 a", title.getText().toString());
        // With nothing saved yet, row 0 carries the selected background, so the first font is the
        // default.
        assertEquals(R.drawable.layout_font_title_select, highlight(screen, 0));

        title.performClick();
        assertEquals("Applying Font", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
        // Applying the font is delayed, so the saved index and the highlight are only checked
        // after the looper has run one second of queued work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(screen).getInt("keyboard_font", -1));
        assertEquals(R.drawable.layout_font_title_select, highlight(screen, 5));
        assertEquals(R.drawable.layout_font_title_normal, highlight(screen, 0));

        // A freshly built screen reads the saved index 5 back and highlights that row.
        assertEquals(R.drawable.layout_font_title_select, highlight(open(0), 5));

        // Clicks a font and destroys the screen before the delay elapses, then runs the pending
        // work; the test only requires that nothing throws.
        ActivityController<FontsActivity> leaving = Robolectric.buildActivity(FontsActivity.class).setup();
        fontItem(leaving.get(), 2).findViewById(R.id.font_title).performClick();
        leaving.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theSizeTabsBarButtonsAndPresetsSizeThePreviewAndSaveIt() {
        FontsActivity screen = open(1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        TextView number = screen.findViewById(R.id.key_text_size);
        // With no saved size the number reads 20.
        assertEquals("20", number.getText().toString());

        // The up button adds one, so 20 becomes 21 in the preferences, and the preview key's text
        // size in pixels matches the saved number.
        screen.findViewById(R.id.seek_bar_up).performClick();
        assertEquals(21, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals(21f, key(screen, TabFontSize.class, R.id.xQ).getTextSize(), 0.01f);

        // The large preset saves 28 and records "large" as the chosen radio option.
        screen.findViewById(R.id.large).performClick();
        assertEquals(28, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals("large", prefs.getString("key_text_size_radio", null));
        assertEquals("28", number.getText().toString());

        View bar = screen.findViewById(R.id.discrete_seekbar);
        // Dragging to 10% of the bar's width must give less than 28; the exact value depends on
        // the bar's range, so the test reads it back and checks that the label, a second preview
        // key and a reopened screen all agree with it.
        touch(bar, bar.getWidth() * 0.1f, bar.getHeight() / 2f);
        int dragged = prefs.getInt("keyboard_key_text_size", -1);
        assertEquals(true, dragged < 28);
        assertEquals(String.valueOf(dragged), number.getText().toString());
        assertEquals(dragged, key(screen, TabFontSize.class, R.id.x1A).getTextSize(), 0.01f);
        assertEquals(String.valueOf(dragged), ((TextView) open(1).findViewById(R.id.key_text_size)).getText().toString());
        assertEquals(dragged, prefs.getInt("keyboard_key_text_size", -1));
    }

    @Test
    public void touchingEitherPickerColoursThePreviewAndTheScreenShowsItAgain() {
        FontsActivity screen = open(2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        View top = screen.findViewById(R.id.top);
        View bottom = screen.findViewById(R.id.bottom);

        // A touch at the bottom picker's right edge saves opaque white, and a touch at the top
        // picker's corner saves opaque red; each is written as an eight-digit hex string.
        touch(bottom, bottom.getWidth(), bottom.getHeight() / 2f);
        assertEquals("#FFFFFFFF", prefs.getString("key_text_color", null));
        touch(top, 0, 0);
        assertEquals("#FFFF0000", prefs.getString("key_text_color", null));
        assertEquals(Color.RED, key(screen, TabFontColor.class, R.id.xQ).getCurrentTextColor());

        // The size is written straight to the preferences before reopening, so the color tab's
        // preview must read both the saved color and the saved size, here on a key other than the
        // one checked before.
        prefs.edit().putInt("keyboard_key_text_size", 28).commit();
        screen = open(2);
        assertEquals(Color.RED, key(screen, TabFontColor.class, R.id.x2Z).getCurrentTextColor());
        assertEquals(28f, key(screen, TabFontColor.class, R.id.x2Z).getTextSize(), 0.01f);
    }
}
