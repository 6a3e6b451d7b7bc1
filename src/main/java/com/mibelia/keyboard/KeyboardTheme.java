/*
 * Supplies the keyboard's look: fonts loaded from assets, icon glyph characters, theme style and
 * color resource ids, colors derived from a base color, and background drawables. Backgrounds come
 * from the shared themes list, which initializeThemes rebuilds from the bundled drawables in flags
 * followed by image files in an external folder, and which getKeyboardThemeOthers reads by
 * position. Icons are single characters from mIconValues drawn with the font from
 * getJameelTypeFace. The space-key bitmap is one such character rendered into a transparent
 * buffer. Every member is static, so all callers share the cached typefaces and the theme list.
 */
package com.mibelia.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.android.ThemeModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class KeyboardTheme {

	/**
	 * Overwritten on every getKeyboardFont call with a known code, so it holds whichever font was
	 * last chosen.
	 */
	private static Typeface sTypeface;
	private static Typeface sJameelTypeface;
	private static Typeface sEmojiTypeface;

	/**
	 * Loads the asset font on the first call and returns the same Typeface after that.
	 */
	public static Typeface getJameelTypeFace(Context context) {
		if (sJameelTypeface == null) {
			sJameelTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/Keyboard Layouts SN 11.ttf");
		}
		return sJameelTypeface;
	}

	/**
	 * Same lazy caching as getJameelTypeFace, for the emoji font asset.
	 */
	public static Typeface getEmojiTypeFace(Context context) {
		if (sEmojiTypeface == null) {
			sEmojiTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/emoji.ttf");
		}
		return sEmojiTypeface;
	}
	
	/**
	 * Splits a packed int into its four bytes, highest first: index 0 gets bits 24-31 and index 3
	 * gets bits 0-7. For 0x80FF4020 the array becomes {128, 255, 64, 32}. The array needs at least
	 * four slots.
	 */
	public static void getRgbColor(int color, float[] getRGB) {
		getRGB[0] = (color >> 24) & 0xFF;
		getRGB[1] = (color >> 16) & 0xFF;
		getRGB[2] = (color >> 8) & 0xFF;
		getRGB[3] = (color >> 0) & 0xFF;
	}

	/**
	 * Cuts the HSV value to 80% and keeps hue and saturation: a value of 1.0 becomes 0.8.
	 * HSVToColor returns an opaque color, so any input alpha is lost.
	 */
	public static int getDarkerColor(int color) {
		final float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f; // value component
		return Color.HSVToColor(hsv);
	}

	/**
	 * Uses a weighted luminance sum truncated to int. Pure red (255,0,0) gives 76.5, truncated to
	 * 76, so the result is (76,76,76), opaque.
	 */
	public static int toGrayscale(int rgb) {
		int red = Color.red(rgb);
		int green = Color.green(rgb);
		int blue = Color.blue(rgb);
		int brightness = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
		return Color.rgb(brightness, brightness, brightness);
	}

	/**
	 * These constants index mIconValues, so each must stay within 0..ICON_LAST.
	 */
	public static final int ICON_UNDEFINED = 0;
	public static final int ICON_MIC_KEY = 1;
	public static final int ICON_SETTINGS_KEY = 2;
	public static final int ICON_LANGUAGE_KEY = 3;
	public static final int ICON_SHIFT_KEY = 4;
	public static final int ICON_SHIFTLOCKED_KEY = 5;
	public static final int ICON_SPACE_KEY = 6;
	public static final int ICON_TAB_KEY = 7;
	public static final int ICON_RETURN_KEY = 8;
	public static final int ICON_SEARCH_KEY = 9;
	public static final int ICON_DELETE_KEY = 10;
	public static final int ICON_DONE_KEY = 11;
	public static final int ICON_EMOJI = 12;
	/* Positional icons */
	public static final int ICON_DPAD_UP = 13;
	public static final int ICON_DPAD_DOWN = 14;
	public static final int ICON_DPAD_LEFT = 15;
	public static final int ICON_DPAD_RIGHT = 16;
	public static final int ICON_DPAD_CENTER = 17;
	public static final int ICON_HINT_POPUP = 18;
	/**
	 * Sets the size of mIconValues and the upper bound checked in getIconicLabel, so a new icon
	 * constant needs this updated as well.
	 */
	private static final int ICON_LAST = ICON_HINT_POPUP;
	public static int vibrant;
	/**
	 * Shared by initializeThemes, which rebuilds it, and getKeyboardThemeOthers, which reads it by
	 * position.
	 */
	static ArrayList<ThemeModel> themes = new ArrayList<ThemeModel>();

	/**
	 * Holds one character code per icon constant, read as a single char.
	 */
	private static int[] mIconValues = new int[ICON_LAST + 1];

	static {
		mIconValues[ICON_UNDEFINED] = 0x12;
		mIconValues[ICON_MIC_KEY] = 0xF022; // IF_MIC;
		mIconValues[ICON_SETTINGS_KEY] = 0xE013; // IF_SETTINGS;
		mIconValues[ICON_LANGUAGE_KEY] = 0xE073; // IF_GLOB;
		mIconValues[ICON_SHIFT_KEY] = 0xF026; // IF_UP;
		mIconValues[ICON_SHIFTLOCKED_KEY] = 0xF027; // IF_UPSOLID;
		mIconValues[ICON_SPACE_KEY] = 0xF024; // IF_SPACE;
		mIconValues[ICON_TAB_KEY] = 0xF029; // IF_TAB;
		mIconValues[ICON_RETURN_KEY] = 0xF028; // IF_ELE;
		mIconValues[ICON_SEARCH_KEY] = 0xE012; // IF_SEARCH;
		mIconValues[ICON_DELETE_KEY] = 0xE041; // IF_REMOVE;
		mIconValues[ICON_DONE_KEY] = 0xE018; // IF_OK;
		mIconValues[ICON_EMOJI] = 0xE017;
		mIconValues[ICON_DPAD_UP] = 0xF035; // IF_ARROWUP;
		mIconValues[ICON_DPAD_DOWN] = 0xF036; // IF_ARROWDOWN;
		mIconValues[ICON_DPAD_LEFT] = 0xF033; // IF_ARROWLEFT;
		mIconValues[ICON_DPAD_RIGHT] = 0xF034; // IF_ARROWRIGHT;
		mIconValues[ICON_DPAD_CENTER] = 0xF068;
		mIconValues[ICON_HINT_POPUP] = 0x2026;
	}

	/**
	 * mThemesResIdArray, mCandidateColorIdArray and mBackgroundColorIdArray each have four entries
	 * read with the same themeId, so entry i of each belongs to one theme and a themeId outside
	 * 0..3 throws.
	 */
	private static int[] mThemesResIdArray = null;
	static {
		mThemesResIdArray = new int[] {
				R.style.KeyboardBaseView_holo,
				R.style.KeyboardBaseView_red,
				R.style.KeyboardBaseView_blue,
				R.style.KeyboardBaseView_green			
		};
	}

	/**
	 * Bundled backgrounds. Their count decides where external image positions start in themes.
	 */
	private static int[] flags = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,
		R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,
		R.drawable.bg10};
	

	private static int[] mCandidateColorIdArray = null;
	static {
		mCandidateColorIdArray = new int[] {
				R.color.candidate_background_holo,			
				R.color.candidate_background_red,			
				R.color.candidate_background_blue,			
				R.color.candidate_background_hex			
		};
	}
	

	private static int[] mBackgroundColorIdArray = null;
	static {
		mBackgroundColorIdArray = new int[] {
				R.color.keyboard_background_holo_dark,		
				R.color.keyboard_background_red,	
				R.color.keyboard_background_blue,	
				R.color.keyboard_background_hex	
		};
	}

	/**
	 * Rescans the folder on every call. With 10 bundled drawables and two external files, pos 11
	 * gives the second file in name order and pos 12 gives null.
	 */
	public static Drawable getKeyboardThemeOthers(int pos, Context context) {
		
		initializeThemes();
		// Positions from flags.length upward are external image files. Lower positions are bundled
		// drawables. A position past the list, as after its file is deleted, gives no background.
		if (pos >= themes.size()) {
			return null;
		} else if (pos>=flags.length) {
			return Drawable.createFromPath(themes.get(pos).getImagePath());
		} else {
			return ContextCompat.getDrawable(context,themes.get(pos).getImageResourceId());
		}
	}
	
	public static Drawable getKeyboardBackgroundImage (Context context) {
		
		Drawable keyboardImageBackground = null;

		// Chooses the portrait or landscape preference URI. The two branches differ only in which
		// preference they read.
		if (LatinIME.isPortrait) {
            Uri bgUri = Uri.parse(LatinIME.prefBackgroundImagePortrait);
            
            InputStream stream = null;
    		try {

    			stream = context.getContentResolver().openInputStream(bgUri);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
            keyboardImageBackground = Drawable.createFromStream( stream, bgUri.toString() );
            // The stream is closed after the drawable has been decoded from it.
            closeStream(stream);

  
		} else {

            Uri bgUri = Uri.parse(LatinIME.prefBackgroundImageLandscape);
            
            InputStream stream = null;
    		try {

    			stream = context.getContentResolver().openInputStream(bgUri);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
            keyboardImageBackground = Drawable.createFromStream( stream, bgUri.toString() );
            closeStream(stream);

		}
		
		return keyboardImageBackground;
	}

	/**
	 * Accepts null, and prints any close failure instead of throwing it.
	 */
	private static void closeStream(InputStream stream) {
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a new Typeface on each call with no caching. Codes 0-11 pick an asset font.
	 */
	public static Typeface getKeyboardFont(Context context, int fontCode){
		switch (fontCode) {
        case 0:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/Keyboard Layouts SN 11.ttf");
            break;
        case 1:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts NR-Regular 9.ttf");
            break;
        case 2:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts  JA-Regular  oldkofi  9.ttf");
            break;
        case 3:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts  JB-Regular 6.ttf");
            break;
        case 4:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts  JM-Regular  10.ttf");
            break;
        case 5:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts KK -Regular 11 a.ttf");
            break;
        case 6:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayouts  NT-Regular 5.ttf");
            break;
        case 7:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayoutsDZ-Regular 9.ttf");
            break;
        case 8:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayoutsPN-Regular 7.ttf");
            break;
        case 9:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayoutsQB-Regular 5.ttf");
            break;
        case 10:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayoutsSk-Regular 12.ttf");
            break;
        case 11:
			sTypeface= Typeface.createFromAsset(context.getAssets(),
					"fonts/KBLayoutsWN-Regular 5.ttf");
            break;

        // An unknown code leaves sTypeface as it was, so the previous font is returned, or null if
        // none was loaded yet.
        default:
            break;
		}
		
		return sTypeface;
		
	}

	/**
	 * Index 0 (ICON_UNDEFINED) and any index past ICON_LAST give null. Index 6 gives the
	 * one-character string for the space glyph.
	 */
	public static String getIconicLabel(int iconIndex) {
		if (iconIndex <= 0 || iconIndex > ICON_LAST)
			return null;
		return String.valueOf((char) mIconValues[iconIndex]);
	}

	public static int getThemeResId(int themeId) {
		return mThemesResIdArray[themeId];
	}

	public static int getCandidateColorId(int themeId) {
		return mCandidateColorIdArray[themeId];
	}

	public static int getBackgroundColorId(int themeId) {
		return mBackgroundColorIdArray[themeId];
	}

	/**
	 * Holds drawables for the space key, its modifier variant, the hint popup and the
	 * auto-completion indicator, grouped in one object.
	 */
	public static class ThemedIconsParams {
		public Drawable spaceKeyIcon;
		public Drawable spaceKeyIconModifier;
		public Drawable keyHintPopup;
		public Drawable spaceAutoCompletionIndicator;
	}

	/**
	 * The bounds match the bitmap's size, so the icon draws at its natural pixel size.
	 */
	public static BitmapDrawable createSpaceKeyIconDrawable(Context context,
			int color) {
		final Bitmap iconBitmap = createSpaceKeyIcon(context, color);
		if (iconBitmap != null) {
			final BitmapDrawable iconDrawable = new BitmapDrawable(
					context.getResources(), iconBitmap);
			iconDrawable.setBounds(0, 0, iconBitmap.getWidth(),
					iconBitmap.getHeight());
			return iconDrawable;
		}
		return null;
	}

	public static Bitmap createSpaceKeyIcon(Context context, int color) {
		Resources res = context.getResources();
		int width = res.getDimensionPixelSize(R.dimen.key_icon_width);
		int height = res.getDimensionPixelSize(R.dimen.key_icon_height);
		int iconTextSizePixels = res
				.getDimensionPixelSize(R.dimen.key_icon_text_size);
		
		Paint mLogoPaint = new Paint();
		mLogoPaint.setAntiAlias(true);
		mLogoPaint.setTextAlign(Paint.Align.CENTER);
		mLogoPaint.setAlpha(255);
		mLogoPaint.setTextSize(iconTextSizePixels);
		mLogoPaint.setTypeface(KeyboardTheme.getJameelTypeFace(context));
		
		Bitmap buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buffer);
		// CLEAR mode empties every pixel, so only the glyph is visible in the bitmap.
		canvas.drawColor(res.getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
		
		String iconText = String.valueOf((char) mIconValues[ICON_SPACE_KEY]);
		Rect textBounds = new Rect();
		
		// Measures before the color is set. The size depends only on the typeface and text size.
		mLogoPaint.getTextBounds(iconText, 0, 1, textBounds);
		
		mLogoPaint.setColor(color);
		// With Align.CENTER, x = width / 2 centers the glyph. The baseline sits one glyph-height
		// above the bottom: height 40 and glyph height 10 put it at y = 30.
		canvas.drawText(iconText, 0.5f * width, height - textBounds.height(), mLogoPaint);
		
		return buffer;
		
	}

	/**
	 * Rebuilds the theme list from the bundled background drawables followed
	 * by any images found in the external ".keyboardThemes" folder.
	 */
	public static void initializeThemes() {

		// File drops the trailing separator, so paths built later with "/" + name come out as
		// folder/name.
		File mFolder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/.keyboardThemes/");
		// Order matters: bundled entries come first so that positions below flags.length keep
		// mapping to flags. External files follow in name order, as TabFlagsOffLine lists them,
		// and no file is filtered out by type. A folder that can't be listed adds nothing.
		themes.clear();
			for (int i = 0; i < flags.length; i++) {
				ThemeModel themeModel = new ThemeModel();
				themeModel.setImageResourceId(flags[i]);
				themes.add(themeModel);
			}
		// Listed before the exists check. It is null when the folder is missing or cannot be read,
		// and the condition below handles that.
		String[] str = mFolder.list();
		if (mFolder.exists() && mFolder.isDirectory()
				&& str != null && str.length > 0) {
			// Sorting fixes the order, so a position keeps pointing to the same file while the
			// folder is unchanged.
			Arrays.sort(str);
			for (int i = 0; i < str.length; i++) {
				ThemeModel themeModel = new ThemeModel();
				themeModel.setImagePath(mFolder + "/" + str[i]);
				themes.add(themeModel);
			}
		}
	}

	/**
	 * This style is separate from the themeId arrays and has no matching candidate or background
	 * color entry.
	 */
	public static int getTransparentThemeResId() {

		return R.style.KeyboardBaseView_transparent;
	}

}
