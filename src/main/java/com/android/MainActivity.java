/*
 * Acts as the keyboard app's launcher menu. Six touchable rows open the image, background, theme,
 * font and settings screens or a store page, while banner and interstitial ads load alongside.
 * onCreate starts ad loading first, then stores a third of the screen width in default shared
 * preferences under screenWidth and applies one typeface from assets to the row labels. On Android
 * M and later the background row asks for storage read access, and it reaches
 * proceedAfterPermission from any of three places: the pre-M branch, onRequestPermissionsResult or
 * onActivityResult. After some taps an interstitial is shown if one is ready, and it is reloaded
 * whenever one closes or fails.
 */
package com.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.firebase.FcmFireBaseInstanceIDService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.IMESettingsActivity;
import com.mibelia.keyboard.LatinIME;

import urdu.islamic.keyboard.R;

public class MainActivity  extends AppCompatActivity {
	/**
	 * Request code matched in onActivityResult; storage read access is checked again there before
	 * the background screen opens.
	 */
	private int REQUEST_PERMISSION_SETTING = 101;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
	 * so the two must stay equal.
	 */
	private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
	private SharedPreferences.Editor editor;
	private Typeface tf;
	private SharedPreferences mSharedPreferences;

	
	private InterstitialAd mInterstitialAd;
	private TextView tv_theme;
	private TextView tv_apps;
	private TextView tv_font;
	private TextView tv_setting;
	private TextView tv_picture;
	private TextView tv_background;

	private ImageView theme ;
	private ImageView apps ;
	private ImageView font ;
	private ImageView setting ;
	private ImageView picture ;
	private ImageView background;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// InterstitialAdmob runs before any touch listener is attached, so mInterstitialAd is
		// already non-null when a tap calls isLoaded on it.
		InterstitialAdmob();
		bannerAdmob();

		Toolbar toolbar =  findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		FcmFireBaseInstanceIDService.Companion.subscribeToTopic();

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = mSharedPreferences.edit();
		// Integer division drops the remainder. For example, a 1080-pixel-wide display stores 360,
		// and 1081 also gives 360. commit writes synchronously, so the value is stored before the
		// rest of onCreate runs.
		screenWidth = screenWidth() / 3;
		editor.putInt("screenWidth", screenWidth);
		editor.commit();

		// One Typeface instance is loaded here and shared by all six label views below.
		tf = Typeface.createFromAsset(getAssets(), "fonts/nafees-web-naskh.ttf");

		picture = findViewById(R.id.picture);
		background = findViewById(R.id.background);
		theme = findViewById(R.id.theme);
		font = findViewById(R.id.font);
		setting = findViewById(R.id.setting);
		apps = findViewById(R.id.apps);
		
		tv_picture = findViewById(R.id.tv_picture);
		tv_picture.setTypeface(tf);

		tv_background = findViewById(R.id.tv_background);
		tv_background.setTypeface(tf);

		tv_theme = findViewById(R.id.tv_theme);
		tv_theme.setTypeface(tf);

		tv_font = findViewById(R.id.tv_font);
		tv_font.setTypeface(tf);

		tv_setting = findViewById(R.id.tv_setting);
		tv_setting.setTypeface(tf);

		tv_apps = findViewById(R.id.tv_apps);
		tv_apps.setTypeface(tf);

		LinearLayout changeImage =  findViewById(R.id.btnChangeImage);
		// Each row uses a touch listener instead of a click listener. ACTION_DOWN swaps in the
		// highlighted icon, and ACTION_UP restores the normal icon and acts. Returning true
		// consumes the gesture, so later events such as ACTION_UP still reach this row after the
		// finger moves off it. Other actions, ACTION_CANCEL among them, hit no case and leave the
		// icon as it is.
		changeImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						picture.setImageResource(R.drawable.ic_picture_sel);
						break;
					case MotionEvent.ACTION_UP:
						picture.setImageResource(R.drawable.ic_picture);
						startActivity(new Intent(getBaseContext(), ChangeImageActivity.class));
						break;
				}

				return true;
			}
		});


		LinearLayout changeBg = findViewById(R.id.btnChangeBackgroung);
		changeBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						background.setImageResource(R.drawable.ic_background_sel);
						break;
					case MotionEvent.ACTION_UP:
						background.setImageResource(R.drawable.ic_background);
						// Runtime permissions exist only from API 23. Older versions open the
						// background screen at once, while newer ones open it later from
						// onRequestPermissionsResult once the user grants access.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
							requestStoragePermission();
						}else {
							proceedAfterPermission();
						}
						// The ad is shown only if one has finished loading; otherwise the tap goes
						// on with no ad, and no load is started here.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						break;
				}

				return true;
			}
		});

		LinearLayout selectTheme = findViewById(R.id.btnSelectTheme);
		selectTheme.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						theme.setImageResource(R.drawable.ic_themes_sel);
						break;
					case MotionEvent.ACTION_UP:
						theme.setImageResource(R.drawable.ic_themes);
						startActivity(new Intent(MainActivity.this, ThemesActivity.class));
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						break;
				}

				return true;
			}
		});

		LinearLayout settings = findViewById(R.id.btnShowSettings);
		settings.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setting.setImageResource(R.drawable.ic_setting_sel);
						break;
					case MotionEvent.ACTION_UP:
						setting.setImageResource(R.drawable.ic_setting);
						startActivity(new Intent(getBaseContext(), IMESettingsActivity.class));
						break;
				}

				return true;
			}
		});
		LinearLayout selectFont =  findViewById(R.id.btnSelectFont);
		selectFont.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						font.setImageResource(R.drawable.ic_fonts_sel);
						break;
					case MotionEvent.ACTION_UP:
						font.setImageResource(R.drawable.ic_fonts);
						startActivity(new Intent(getBaseContext(), FontsActivity.class));
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						break;
				}

				return true;
			}
		});
		LinearLayout btnapps = findViewById(R.id.btnApps);
		btnapps.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						apps.setImageResource(R.drawable.ic_more_sel);
						break;
					case MotionEvent.ACTION_UP:
						apps.setImageResource(R.drawable.ic_more);
						// The store page opens through an ACTION_VIEW intent; if no installed
						// activity handles it, startActivity throws ActivityNotFoundException.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
						break;
				}

				return true;
			}
		});
		if(KeyboardApp.isDebug()) {
			settings.setLongClickable(true);
			settings.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return false;
				}
			});
		}
	}

	private void requestStoragePermission(){
		// The rationale result is not used; the permission is always requested.
		ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				EXTERNAL_STORAGE_PERMISSION_CONSTANT);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Other request codes are ignored. An empty grantResults array, which the system returns
		// when the request is interrupted, counts as a denial and shows the toast.
		if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				proceedAfterPermission();
			} else {
				Toast.makeText(this, "You Denied Permission To Access Storage..", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Single exit point of the background flow, reached from the pre-M branch, a granted
	 * permission result, or a return with REQUEST_PERMISSION_SETTING while access is held.
	 */
	private void proceedAfterPermission() {
		startActivity(new Intent(getBaseContext(), ChangeBackgroundActivity.class));
	}

	private boolean KeyboardIsEnabled() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.getEnabledInputMethodList().toString().contains(getApplicationContext().getPackageName());
	}

	private boolean KeyboardIsSet() {
		try {
			final ComponentName keyboard = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD));
			return new ComponentName(getApplicationContext(), LatinIME.class).equals(keyboard);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only the current permission state decides, so returning by
		// the back button still proceeds if access was granted in the meantime.
		if (requestCode == REQUEST_PERMISSION_SETTING && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			proceedAfterPermission();
		}
	}
	/**
	 * Returns the default display's width in pixels for its current rotation, so the value stored
	 * in onCreate depends on the orientation at launch.
	 */
	public int screenWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * The banner's visibility follows the load result. It becomes VISIBLE when an ad arrives and
	 * GONE when loading fails, so a failed banner takes no layout space.
	 */
	public void bannerAdmob(){
		final AdView adView =  findViewById(R.id.adsmain);
		AdRequest adRequest = new  AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				adView.setVisibility(View.GONE);
			}
	});
	}
	/**
	 * Creates the interstitial, sets its ad unit id from string resources and starts the first
	 * load; the listener below keeps one loading after failures and closes.
	 */
	private void InterstitialAdmob(){

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
		mInterstitialAd.loadAd(new  AdRequest.Builder().build());

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int i) {
				// Every failure starts a new request at once, so the only way to get a ready ad is
				// through this retry.
				mInterstitialAd.loadAd(new  AdRequest.Builder().build());

			}

			// An interstitial can be shown once per load, so isLoaded stays false after showing
			// until this new request completes.
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				mInterstitialAd.loadAd(new  AdRequest.Builder().build());

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdOpened() {
			}
		});
	}

}
