/*
 * Lets the user crop a portrait image, preview it and save it as the keyboard background in the
 * default shared preferences. onCreateView restores a saved image or shows only the choose button.
 * Choosing checks storage permission, then opens cropResultActivity, whose result becomes mUri in
 * onActivityResult. Applying stores mUri with the theme flags and also sets the hosting activity's
 * result to code 2 with the cache file path. Banner and interstitial ads load with the view.
 */
package com.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import urdu.islamic.keyboard.R;

public class TabPortrait extends Fragment implements View.OnClickListener {

    /**
     * Cache file name joined to the app cache directory. That path is what updatePrefrences hands
     * back to the activity.
     */
    public static final String PORTRAIT_PHOTO_FILE_NAME = "photo_portrait.jpg";
    private static final int REQUEST_CODE_GALLERY = 0x1;
    private static final int REQUEST_CODE_CROP_IMAGE = 0x2;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    TextView applyImage;
    ImageView backgroundView;
    TextView chooseImage;
    TextView changeImage;
    LinearLayout layoutBottom;
    private File mFilePortraitCache;
    private String mPortraitCroppedFile;
    private String imagePrefs;
    private boolean customThemePrefs;
    private SharedPreferences.Editor editor;
    private SharedPreferences mSharedPreferences;
    //InterstitialAd
    private InterstitialAd mInterstitialAd;
    /**
     * Location of the most recent crop. While it is null, apply leaves background_portrait as it
     * was but still sets the flags.
     */
    private Uri mUri;
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_portrait, container, false);

        // Created before the listeners are set, since the apply branch of onClick calls isLoaded
        // on it.
        InterstitialAdmob();
        bannerAdmob(view);
        backgroundView = view.findViewById(R.id.backgroundView);
        chooseImage = view.findViewById(R.id.chooseImagePortrait);
        changeImage = view.findViewById(R.id.change);
        applyImage = view.findViewById(R.id.apply);
        layoutBottom = view.findViewById(R.id.appChngLayout);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        imagePrefs = mSharedPreferences.getString("background_portrait", "");
        customThemePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
        // Both the image flag and a saved portrait path are needed. Example: choosing a preset
        // theme turns the flag off, so even with a stored path the choose button appears.
        if (customThemePrefs != false && !imagePrefs.equals("")) {
            Uri uri = Uri.parse(imagePrefs);
            backgroundView.setImageURI(uri);
            chooseImage.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            // The Applied label stops message from toasting if the same image is applied again.
            applyImage.setText("Applied");
            applyImage.setTextColor(Color.BLACK);
            changeImage.setBackgroundResource(R.color.colorPrimary);
        } else {
            layoutBottom.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);

        }
        File cacheDir = getActivity().getCacheDir();
        // The path is built here and later sent back in the activity result by updatePrefrences.
        mFilePortraitCache = new File(cacheDir.getPath() + "/" + PORTRAIT_PHOTO_FILE_NAME);
        chooseImage.setOnClickListener(this);
        changeImage.setOnClickListener(this);
        applyImage.setOnClickListener(this);
        return view;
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

    /**
     * Sends ORIENTATION 0, the portrait value, to cropResultActivity; the landscape tab sends 1.
     */
    private void chooseImage() {
        Intent i = new Intent(getActivity(), cropResultActivity.class);
        i.putExtra("ORIENTATION", 0);
        startActivityForResult(i, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * On Android M and later, read access is checked at runtime and requested if missing.
     * Otherwise the crop screen opens directly.
     */
    private void getReadPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            } else {
                chooseImage();
            }
        } else {
            chooseImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_CONSTANT:
                // A denied or empty result only shows a toast, and the user must tap choose again
                // to retry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();

                } else {

                    Toast.makeText(getActivity(), "You Denied Permission To Access Storage..", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CROP_IMAGE:
                // Any non-null intent is accepted whatever resultCode says. A missing intent
                // leaves the screen unchanged.
                if (data != null) {


                    // The crop screen returns the image as a string extra under CROPPED_FILE.
                    mUri = Uri.parse(data.getStringExtra("CROPPED_FILE"));
                    chooseImage.setVisibility(View.GONE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    applyImage.setBackgroundResource(R.color.colorPrimary);
                    // Going back to Apply lets the next apply show its success toast.
                    applyImage.setText("Apply");
                    changeImage.setTextColor(Color.BLACK);
                    changeImage.setBackgroundResource(R.color.colorWhite);
                    backgroundView.setImageURI(mUri);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 3000-byte stream takes writes of
     * 1024, 1024 and 952. Both streams are left open for the caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int numRead;
        while ((numRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, numRead);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chooseImagePortrait:
                // Only the first choose goes through the permission check; change launches the
                // crop screen directly.
                getReadPermission();
                break;
            case R.id.change:
                chooseImage();
                break;
            case R.id.apply:
                // An unloaded ad is simply skipped, and saving happens right after show without
                // waiting for the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                updatePrefrences();
                applyImage.setText("Applied");
                applyImage.setBackgroundResource(R.color.colorWhite);
                applyImage.setTextColor(Color.BLACK);
                changeImage.setBackgroundResource(R.color.colorPrimary);
                break;
            default:
                break;

        }


    }

    /**
     * Stores the portrait path, turns on the image flag and clears both theme flags, with white
     * key text. The activity result is code 2 carrying the cache file path, not the cropped URI.
     */
    private void updatePrefrences() {
        editor = mSharedPreferences.edit();
        if (mUri != null) {
            editor.putString("background_portrait", mUri.toString());
        }
        editor.putBoolean("keyboard_background_image", true);
        editor.putBoolean("keyboard_thame_basic", false);
        editor.putBoolean("keyboard_theme_other", false);
        editor.putString("key_text_color", "#FFFFFF");
        editor.commit();
        message("Picture set to keyboard succeessfully");
        Intent result = new Intent();
        result.putExtra("PATH_PORTRAIT", mFilePortraitCache.getPath());
        // Requires the fragment to be attached, as it is during a click.
        getActivity().setResult(2, result);
    }

    /**
     * Shows the toast only while the apply label reads exactly Apply.
     */
    private void message(String s) {
        if (applyImage.getText().equals("Apply")) {
            Toast.makeText(getActivity(), "" + s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The banner becomes visible on load and is removed from layout if loading fails.
     */
    public void bannerAdmob(View view) {

        final AdView adView = view.findViewById(R.id.adsmain);
        AdRequest adRequest = new AdRequest.Builder().build();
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
     * Keeps an interstitial ready by requesting a new one after each failure or close. A failed
     * load retries at once without delay.
     */
    private void InterstitialAdmob() {

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }
}
