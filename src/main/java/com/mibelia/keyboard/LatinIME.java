/*
 * Runs the input method. onCreate opens the user dictionary and the recent-words store, and
 * onDestroy closes them. onCreateInputView inflates the keyboard and routes the keys to onClick,
 * and onStartInputView resets shift and symbols and reapplies the saved look and the suggestions
 * setting. onClick edits text through the current input connection and then refreshes the
 * candidate strip from the word before the cursor. Space and full stop first teach that word to
 * the dictionary. A panel that swaps places with the keys offers Islamic word lists and the
 * recently typed ones.
 */
package com.mibelia.keyboard;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.words.IslamicWordsGrid;
import com.mibelia.words.IslamicWordsRecent;

import java.util.List;

/**
 * The Urdu keyboard. Each time input starts it shows the look that the app's screens saved in the
 * default shared preferences; its keys type Urdu letters, symbols and Islamic words.
 */
public class LatinIME extends InputMethodService implements View.OnClickListener {

    /**
     * Public static copies of the orientation and of the saved picture preferences, rewritten on
     * each applyLook call.
     */
    public static boolean isPortrait;
    public static String prefBackgroundImagePortrait;
    public static String prefBackgroundImageLandscape;

    /**
     * The Urdu full stop; the cST key commits it, and currentWord treats it as a word boundary.
     */
    static final String FULL_STOP = "۔";
    /**
     * The most candidates the strip shows at once.
     */
    static final int MAX_SUGGESTIONS = 5;
    /**
     * Row count at which typeIslamicWord deletes the first recent-word row before adding a new
     * one.
     */
    static final int RECENT_WORDS_LIMIT = 10;

    /** The letter keys in QWERTY order, as the label arrays list them. */
    private static final int[] LETTER_KEYS = {R.id.xQ, R.id.xW, R.id.xE, R.id.xR, R.id.xT,
            R.id.xYY, R.id.Xha, R.id.xY, R.id.xH, R.id.xP, R.id.x1A, R.id.x1S, R.id.x1D, R.id.x1F,
            R.id.x1G, R.id.x1H, R.id.x1J, R.id.x1K, R.id.x1L, R.id.x2Z, R.id.x2SH, R.id.x2CH,
            R.id.x2T, R.id.x2B, R.id.x2n, R.id.X2lm};

    /** Word lists of the Islamic words panel; a list's code is its index among the categories. */
    private static final int[] WORD_LISTS = {0, R.array.islamic_greetings, R.array.islamic_praises,
            R.array.islamic_phrases};

    private View mInputView;
    private LinearLayout mKeyboardView;
    private LinearLayout mTopView;
    private LinearLayout mCandidates;
    private View mWordsPanel;
    private GridView mWordsGrid;
    /**
     * One button per LETTER_KEYS entry at the same index; showLabels puts label i on key i, so
     * each label array needs at least this many entries.
     */
    private final Button[] mKeys = new Button[LETTER_KEYS.length];
    private Button mSym;
    private Button mFullStop;
    private ImageView mSpace;

    private boolean mShifted;
    private boolean mSymbols;
    private boolean mShowSuggestions;
    /**
     * The words now in the grid, indexed by grid position so a tap can find its word; empty until
     * a category is shown.
     */
    private String[] mShownWords = new String[0];

    private UserDictionary mUserDictionary;
    private IslamicWordsRecent mRecentWords;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both stores stay open for the service's lifetime and are closed in onDestroy.
        mUserDictionary = new UserDictionary(this).open();
        mRecentWords = new IslamicWordsRecent(this).open();
    }

    @Override
    public void onDestroy() {
        mUserDictionary.close();
        mRecentWords.close();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        mInputView = LayoutInflater.from(this).inflate(R.layout.keyboard, null);
        mKeyboardView = mInputView.findViewById(R.id.kb_view);
        mTopView = mInputView.findViewById(R.id.top_view);
        mCandidates = mInputView.findViewById(R.id.candidates);
        mWordsPanel = mInputView.findViewById(R.id.words_panel);
        mWordsGrid = mInputView.findViewById(R.id.words_grid);
        mSym = mInputView.findViewById(R.id.sym);
        mFullStop = mInputView.findViewById(R.id.cST);
        mSpace = mInputView.findViewById(R.id.space);
        for (int i = 0; i < LETTER_KEYS.length; i++) {
            mKeys[i] = mInputView.findViewById(LETTER_KEYS[i]);
            mKeys[i].setOnClickListener(this);
        }
        // The function keys and the panel toggle share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.sym, R.id.cST, R.id.shift, R.id.delete, R.id.space, R.id.next,
                R.id.switchLng, R.id.islamic_words}) {
            mInputView.findViewById(id).setOnClickListener(this);
        }
        String[] categories = getResources().getStringArray(R.array.islamic_categories);
        LinearLayout categoryRow = mInputView.findViewById(R.id.words_categories);
        for (int i = 0; i < categories.length; i++) {
            // Copied to a final local so each listener keeps its own category index; index 0 is
            // the recent words.
            final int code = i;
            TextView category = (TextView) LayoutInflater.from(this).inflate(R.layout.grid_single, categoryRow, false);
            category.setText(categories[i]);
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWords(code);
                }
            });
            categoryRow.addView(category);
        }
        mWordsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mShownWords, which showWords sets together with the adapter, so
                // the two always match.
                typeIslamicWord(mShownWords[position]);
            }
        });
        return mInputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Shift and symbols reset at every input start, so each field opens on plain letters.
        mShifted = false;
        mSymbols = false;
        showLabels();
        applyLook();
        // Read at each input start, so a changed setting applies from the next field; defaults to
        // on.
        mShowSuggestions = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_suggestions", true);
        showSuggestions();
    }

    /**
     * Shows the saved picture, background or theme, and the saved font, text colour and size.
     */
    private void applyLook() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Any orientation other than landscape, undefined included, counts as portrait.
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        prefBackgroundImagePortrait = prefs.getString("background_portrait", "");
        prefBackgroundImageLandscape = prefs.getString("background_landscape", "");
        // style starts as the transparent theme and only the colour-theme branch picks another
        // one. A picture or other background therefore leaves the key area and top strip
        // transparent below.
        int style = KeyboardTheme.getTransparentThemeResId();
        // Precedence: the user's own picture, then another background, then a colour theme.
        if (prefs.getBoolean("keyboard_background_image", false)) {
            mInputView.setBackground(KeyboardTheme.getKeyboardBackgroundImage(this));
        } else if (prefs.getBoolean("keyboard_theme_other", false)) {
            mInputView.setBackground(KeyboardTheme.getKeyboardThemeOthers(prefs.getInt("keyboard_background", 0), this));
        } else {
            int theme = prefs.getInt("keyboard_theme", 0);
            style = KeyboardTheme.getThemeResId(theme);
            mInputView.setBackgroundResource(KeyboardTheme.getBackgroundColorId(theme));
            mKeyboardView.setBackgroundResource(KeyboardTheme.getBackgroundColorId(theme));
            mTopView.setBackgroundResource(KeyboardTheme.getCandidateColorId(theme));
        }
        // Also matches a colour theme whose style is the transparent one.
        if (style == KeyboardTheme.getTransparentThemeResId()) {
            mKeyboardView.setBackgroundResource(R.color.transparent);
            mTopView.setBackgroundResource(R.color.transparent);
        }

        // Key drawables come from the chosen style's KeyboardBaseView attributes; a missing
        // attribute gives 0, which clears the background.
        TypedArray keys = obtainStyledAttributes(style, R.styleable.KeyboardBaseView);
        int keyBackground = keys.getResourceId(R.styleable.KeyboardBaseView_keyBackground, 0);
        int functionalKeyBackground = keys.getResourceId(R.styleable.KeyboardBaseView_functionalKeyBackground, 0);
        int spaceKeyBackground = keys.getResourceId(R.styleable.KeyboardBaseView_spaceKeyBackground, 0);
        keys.recycle();

        String colorPref = prefs.getString("key_text_color", "");
        // An empty saved colour means black; any other string goes to Color.parseColor, e.g.
        // "#FFFFFF", and an unparsable one throws.
        int color = colorPref.equals("") ? Color.BLACK : Color.parseColor(colorPref);
        // Key text size in scaled pixels, 20 when unset.
        int size = prefs.getInt("keyboard_key_text_size", 20);
        Typeface font = KeyboardTheme.getKeyboardFont(this, prefs.getInt("keyboard_font", 0));
        for (Button key : mKeys) {
            key.setBackgroundResource(keyBackground);
            key.setTypeface(font);
            key.setTextColor(color);
            key.setTextSize(size);
        }
        // The full stop gets only the size here, not the font or colour; the loop below gives it
        // the functional-key background.
        mFullStop.setTextSize(size);
        for (int id : new int[]{R.id.sym, R.id.cST, R.id.shift, R.id.delete, R.id.next, R.id.switchLng}) {
            mInputView.findViewById(id).setBackgroundResource(functionalKeyBackground);
        }
        mSpace.setBackgroundResource(spaceKeyBackground);
        // The space icon is drawn in the key text colour, so it stays readable on the chosen
        // background.
        mSpace.setImageDrawable(KeyboardTheme.createSpaceKeyIconDrawable(this, color));
    }

    private void showLabels() {
        // Symbols take priority over shift: with both on, the symbol labels show.
        String[] labels = getResources().getStringArray(mSymbols ? R.array.keys_symbols
                : mShifted ? R.array.keys_shifted : R.array.keys_letters);
        for (int i = 0; i < mKeys.length; i++) {
            mKeys[i].setText(labels[i]);
        }
        mSym.setText(mSymbols ? R.string.key_letters : R.string.key_symbols);
    }

    @Override
    public void onClick(View v) {
        InputConnection ic = getCurrentInputConnection();
        int id = v.getId();
        if (id == R.id.shift) {
            mShifted = !mShifted;
            showLabels();
        } else if (id == R.id.sym) {
            mSymbols = !mSymbols;
            showLabels();
        } else if (id == R.id.islamic_words) {
            // The panel and the letter keys are shown one at a time; opening the panel starts on
            // category 1, the first word list.
            boolean open = mWordsPanel.getVisibility() != View.VISIBLE;
            mWordsPanel.setVisibility(open ? View.VISIBLE : View.GONE);
            mKeyboardView.setVisibility(open ? View.GONE : View.VISIBLE);
            if (open) {
                showWords(1);
            }
        } else if (id == R.id.switchLng) {
            switchToNextInputMethod(false);
        } else if (ic == null) {
            return;
        } else if (id == R.id.delete) {
            ic.deleteSurroundingText(1, 0);
        } else if (id == R.id.space || id == R.id.cST) {
            // The word before the cursor is learnt before the separator is committed; afterwards
            // currentWord would return an empty string.
            learnWord(currentWord());
            ic.commitText(id == R.id.space ? " " : FULL_STOP, 1);
        } else if (id == R.id.next) {
            EditorInfo info = getCurrentInputEditorInfo();
            // Only the action bits of imeOptions count; a missing editor info counts as no action.
            int action = info == null ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
            // No action, an unspecified action, or a field flagged for no enter action gets a
            // newline; otherwise the editor's own action runs, such as search or send.
            if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED
                    || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                ic.commitText("\n", 1);
            } else {
                ic.performEditorAction(action);
            }
        } else {
            // Any other view is a letter key, and its current label is committed, so the shift and
            // symbol layers need no separate mapping.
            ic.commitText(((Button) v).getText(), 1);
        }
        // Reached from every branch except the no-connection return, so shift and symbol toggles
        // refresh the strip too.
        showSuggestions();
    }

    /**
     * The letters typed since the last space, full stop or new line.
     */
    private String currentWord() {
        InputConnection ic = getCurrentInputConnection();
        // At most 48 characters before the cursor are read, so a longer word without a separator
        // comes back as its last 48.
        CharSequence before = ic == null ? null : ic.getTextBeforeCursor(48, 0);
        if (before == null) {
            return "";
        }
        String text = before.toString();
        // The latest of the three separators wins; with none, start is -1 and the whole text is
        // the word. E.g. "ab cd" gives start 2 and "cd".
        int start = Math.max(Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')), text.lastIndexOf(FULL_STOP));
        return text.substring(start + 1);
    }

    private void learnWord(String word) {
        // Learning happens only while suggestions are on, and a word already among its own
        // suggestions is not added again.
        if (mShowSuggestions && !word.isEmpty() && !mUserDictionary.getSuggestions(word).contains(word)) {
            mUserDictionary.addWord(word, 1);
        }
    }

    /**
     * Fills the candidate strip with the learnt words that start with the current word.
     */
    private void showSuggestions() {
        // Cleared first, so an empty word, or suggestions turned off, leaves the strip empty.
        mCandidates.removeAllViews();
        final String word = currentWord();
        if (!mShowSuggestions || word.isEmpty()) {
            return;
        }
        for (final String suggestion : mUserDictionary.getSuggestions(word)) {
            // Stops at MAX_SUGGESTIONS, e.g. showing the first five of eight matches.
            if (mCandidates.getChildCount() == MAX_SUGGESTIONS) {
                break;
            }
            final TextView candidate = (TextView) LayoutInflater.from(this).inflate(R.layout.candidate, mCandidates, false);
            candidate.setText(suggestion);
            candidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputConnection ic = getCurrentInputConnection();
                    // Replaces the partial word before the cursor with the full suggestion
                    // followed by a space.
                    ic.deleteSurroundingText(currentWord().length(), 0);
                    ic.commitText(suggestion + " ", 1);
                    showSuggestions();
                }
            });
            candidate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A failed delete is only logged; the candidate leaves the strip either way.
                    try {
                        mUserDictionary.deleteWord(suggestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mCandidates.removeView(candidate);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            mCandidates.addView(candidate);
        }
    }

    /**
     * Shows a category of the Islamic words panel: 0 is the recently used words, the others a list.
     */
    private void showWords(int code) {
        // Code 0 reads the recent-words store; other codes index WORD_LISTS, whose entry 0 is
        // never used as a resource.
        if (code == 0) {
            List<String> recent = mRecentWords.getRecentWords();
            mShownWords = recent.toArray(new String[0]);
        } else {
            mShownWords = getResources().getStringArray(WORD_LISTS[code]);
        }
        // A new adapter each time replaces the grid's contents.
        mWordsGrid.setAdapter(new IslamicWordsGrid(this, mShownWords, code));
    }

    private void typeIslamicWord(String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(word + " ", 1);
        }
        // Caps the store at RECENT_WORDS_LIMIT rows: at ten rows the first row is deleted before
        // the new word is added, so the count stays at ten.
        if (mRecentWords.getWordsCount() >= RECENT_WORDS_LIMIT) {
            mRecentWords.deleteFirstRow();
        }
        // The word is recorded even when there was no connection to type it into.
        mRecentWords.addWordInRecent(word);
    }
}
