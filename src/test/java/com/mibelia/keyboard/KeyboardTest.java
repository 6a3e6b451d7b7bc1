/*
 * Robolectric tests for the LatinIME that Start.startKeyboard returns for an EditText. They tap
 * key views in the IME window and read the editor's text, the candidate strip and the look of the
 * keys. Settings are written straight to the default SharedPreferences and then applied with
 * Start.restartInput, which must come before the keyboard is checked again. Other tests cover
 * learned suggestions, the editor action behind next, and the islamic words panel with its
 * categories, cut labels and bounded recent list. The keyboard is destroyed after every test.
 */
package com.mibelia.keyboard;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Field order matters: the editor must exist before the keyboard is started on it, and the
     * preferences come from the keyboard's own context.
     */
    private final android.widget.EditText editor = new android.widget.EditText(RuntimeEnvironment.getApplication());
    private final LatinIME ime = Start.startKeyboard(editor);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ime);

    @After
    public void stopKeyboard() {
        // Destroying the service after each test stops one test's keyboard from outliving it.
        ime.onDestroy();
    }

    private <T extends View> T view(int id) {
        // Keys live in the IME's window, not in an activity, so every lookup goes through
        // getWindow().
        return ime.getWindow().findViewById(id);
    }

    private void tap(int... keys) {
        for (int key : keys) {
            view(key).performClick();
        }
    }

    private String typed() {
        return editor.getText().toString();
    }

    private String label(int key) {
        return ((Button) view(key)).getText().toString();
    }

    private LinearLayout candidates() {
        return view(R.id.candidates);
    }

    /** Whether this process holds the file open, as Linux's /proc/self/fd lists it. */
    private static boolean isOpen(File file) throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to a file the process holds open, so the
        // canonical path is compared against each link's target. A handle that closes between
        // listing and reading throws and is skipped. Where /proc is missing, the directory stream
        // throws and the test fails.
        Path target = file.getCanonicalFile().toPath();
        try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path handle : handles) {
                try {
                    if (Files.readSymbolicLink(handle).equals(target)) return true;
                } catch (IOException closed) {
                }
            }
        }
        return false;
    }

    @Test
    public void keysTypeLettersAndShiftAndSymSwitchTheLabels() {
        // Two letter keys and space type three characters, two deletes leave the first letter, and
        // next inserts a newline because this plain editor sets no action.
        tap(R.id.xQ, R.id.x1A, R.id.space);
        assertEquals("قا ", typed());
        tap(R.id.delete, R.id.delete);
        assertEquals("ق", typed());
        tap(R.id.cST, R.id.next);
        assertEquals("ق۔\n", typed());

        // Shift switches the labels to the shifted layer and a second shift switches them back.
        // Sym swaps in the symbol labels, and a tap on xQ while on that layer types its symbol.
        tap(R.id.shift);
        assertEquals("آ", label(R.id.x1A));
        tap(R.id.shift);
        assertEquals("ا", label(R.id.x1A));
        tap(R.id.sym);
        assertEquals("۱", label(R.id.xQ));
        tap(R.id.xQ, R.id.sym);
        assertEquals("ق", label(R.id.xQ));
        assertEquals("ق۔\n۱", typed());
    }

    @Test
    public void eachStartShowsTheSavedThemeBackgroundPictureAndLettering() throws IOException {
        // Theme 2 colors the keyboard and candidate bar with their blue colors. Letter keys get
        // the light blue key drawable and the shift key gets the dark one.
        prefs.edit().putInt("keyboard_theme", 2).commit();
        Start.restartInput(ime);
        assertEquals(ime.getColor(R.color.keyboard_background_blue), ((ColorDrawable) view(R.id.kb_view).getBackground()).getColor());
        assertEquals(ime.getColor(R.color.candidate_background_blue), ((ColorDrawable) view(R.id.top_view).getBackground()).getColor());
        assertEquals(R.drawable.btn_keyboard_key_normal_blue_light, shadowOf(view(R.id.xQ).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_keyboard_key_normal_blue_dark, shadowOf(view(R.id.shift).getBackground()).getCreatedFromResId());

        // With the other-theme flag on, background index 4 shows drawable bg5 and keys get plain
        // color backgrounds, while index 10 leaves the view with no background. The same inputView
        // reference is checked after each restart.
        prefs.edit().putBoolean("keyboard_theme_other", true).putInt("keyboard_background", 4).commit();
        Start.restartInput(ime);
        View keyboard = Start.inputView(ime);
        assertEquals(R.drawable.bg5, shadowOf(keyboard.getBackground()).getCreatedFromResId());
        assertTrue(view(R.id.xQ).getBackground() instanceof ColorDrawable);
        prefs.edit().putInt("keyboard_background", 10).commit();
        Start.restartInput(ime);
        assertNull(keyboard.getBackground());

        // A real JPEG is written to the cache, and its file URI is saved as the portrait
        // background with the image flag on.
        File picture = new File(ime.getCacheDir(), "photo_portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        prefs.edit().putBoolean("keyboard_theme_other", false).putBoolean("keyboard_background_image", true)
                .putString("background_portrait", Uri.fromFile(picture).toString()).commit();
        Start.restartInput(ime);
        assertTrue(keyboard.getBackground() instanceof BitmapDrawable);
        // After the picture is shown the file must no longer be held open, so whatever read it has
        // to close its stream.
        assertFalse(isOpen(picture));

        // A six-digit color string, font index 5 and size 28 must all reach a key, with a typeface
        // set.
        prefs.edit().putInt("keyboard_font", 5).putString("key_text_color", "#FF0000").putInt("keyboard_key_text_size", 28).commit();
        Start.restartInput(ime);
        Button key = view(R.id.x2Z);
        assertEquals(Color.RED, key.getCurrentTextColor());
        assertEquals(28f, key.getTextSize(), 0.01f);
        assertTrue(key.getTypeface() != null);
    }

    @Test
    public void aLearnedWordIsSuggestedTypedOnTapAndForgottenOnLongPress() {
        // Typing a word and a space teaches it. Retyping its first two letters then offers exactly
        // that word.
        tap(R.id.x1K, R.id.xT, R.id.x1A, R.id.x2B, R.id.space, R.id.x1K, R.id.xT);
        assertEquals(1, candidates().getChildCount());
        assertEquals("کتاب", ((TextView) candidates().getChildAt(0)).getText().toString());

        // Tapping the candidate replaces the two typed letters with the whole word plus a space,
        // so the editor holds the word twice.
        candidates().getChildAt(0).performClick();
        assertEquals("کتاب کتاب ", typed());

        tap(R.id.x1K, R.id.xT);
        // A long press forgets the word. The strip empties and stays empty when the next letter of
        // the word is typed, so the word is gone rather than just hidden.
        candidates().getChildAt(0).performLongClick();
        assertEquals(0, candidates().getChildCount());
        tap(R.id.x1A);
        assertEquals(0, candidates().getChildCount());
    }

    @Test
    public void nextPerformsTheEditorsAction() {
        // A single-line editor that declares the search action lets the test show that next runs
        // the editor action and inserts no text.
        android.widget.EditText search = new android.widget.EditText(RuntimeEnvironment.getApplication());
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final int[] performed = {EditorInfo.IME_ACTION_NONE};
        search.setOnEditorActionListener((v, action, event) -> {
            performed[0] = action;
            return true;
        });
        Start.startKeyboard(search).getWindow().findViewById(R.id.next).performClick();
        assertEquals(EditorInfo.IME_ACTION_SEARCH, performed[0]);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void withSuggestionsSwitchedOffInTheSettingsNothingIsShownOrLearned() {
        // The first row of the settings list is the show_suggestions checkbox, which starts
        // checked, and clicking it saves false.
        IMESettingsActivity settings = Robolectric.buildActivity(IMESettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("show_suggestions")).isChecked());
        settings.getListView().performItemClick(null, 0, 0);
        assertEquals(false, prefs.getBoolean("show_suggestions", true));
        Start.restartInput(ime);
        tap(R.id.x1K, R.id.xT, R.id.x1A, R.id.x2B, R.id.space, R.id.x1K, R.id.xT);
        assertEquals(0, candidates().getChildCount());

        // With suggestions switched back on and the keyboard restarted, typing a further letter
        // still brings up no candidate.
        prefs.edit().putBoolean("show_suggestions", true).commit();
        Start.restartInput(ime);
        tap(R.id.x1A);
        assertEquals(0, candidates().getChildCount());
    }

    private GridView showCategory(int code) {
        ((LinearLayout) view(R.id.words_categories)).getChildAt(code).performClick();
        return view(R.id.words_grid);
    }

    private String cell(GridView grid, int position) {
        // A fresh cell view is built from the adapter with no view to recycle, so its text is the
        // label as the adapter cuts it.
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void theIslamicWordsPanelTypesAWordAndKeepsItInRecent() {
        // Opening the panel hides the keyboard and shows a grid starting with the first greeting.
        // Tapping a cell types that word and a space, category 0 then lists it as the only recent
        // entry, and tapping the panel key again brings the keyboard back.
        tap(R.id.islamic_words);
        assertEquals(View.VISIBLE, view(R.id.words_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.kb_view).getVisibility());
        GridView grid = view(R.id.words_grid);
        String first = ime.getResources().getStringArray(R.array.islamic_greetings)[0];
        grid.performItemClick(null, 0, 0);
        assertEquals(first + " ", typed());

        grid = showCategory(0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(first, cell(grid, 0));
        tap(R.id.islamic_words);
        assertEquals(View.VISIBLE, view(R.id.kb_view).getVisibility());
    }

    @Test
    public void theGridCutsLongWordsByTheirListsCode() {
        tap(R.id.islamic_words);
        String greeting = ime.getResources().getStringArray(R.array.islamic_greetings)[0];
        // Each list has its own cut length. A greeting is shown whole, an 18-character praise
        // becomes its first 13 characters plus "..", and a 25-character phrase its first 20 plus
        // "..".
        assertEquals(greeting, cell(showCategory(1), 0));
        String praise = ime.getResources().getStringArray(R.array.islamic_praises)[6];
        assertEquals(18, praise.length());
        assertEquals(praise.substring(0, 13) + "..", cell(showCategory(2), 6));
        String phrase = ime.getResources().getStringArray(R.array.islamic_phrases)[1];
        assertEquals(25, phrase.length());
        assertEquals(phrase.substring(0, 20) + "..", cell(showCategory(3), 1));
    }

    @Test
    public void recentDropsItsOldestWordWhenFull() {
        tap(R.id.islamic_words);
        // One word more than the limit is picked by cycling categories 1, 2 and 3 with position i
        // / 3: i = 0, 1, 2 take position 0 of each list and i = 3 takes position 1 of category 1.
        String[] words = new String[LatinIME.RECENT_WORDS_LIMIT + 1];
        for (int i = 0; i < words.length; i++) {
            GridView grid = showCategory(1 + i % 3);
            words[i] = cell(grid, i / 3);
            grid.performItemClick(null, i / 3, 0);
        }
        GridView recent = showCategory(0);
        assertEquals(LatinIME.RECENT_WORDS_LIMIT, recent.getAdapter().getCount());
        // Each cell is followed by a '|' delimiter, so a match has to run to the end of a cell.
        // The oldest word must be dropped and the newest kept, and the recent list must hold
        // exactly the limit.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            shown.append(cell(recent, i)).append('|');
        }
        assertEquals(false, shown.toString().contains(words[0] + "|"));
        assertTrue(shown.toString().contains(words[words.length - 1] + "|"));
    }
}
