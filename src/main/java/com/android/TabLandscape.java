/*
 * Lets the user crop a landscape image, preview it and save it as the keyboard background in the
 * default shared preferences. onCreateView restores the saved state or shows only the choose
 * button. Choosing passes a storage permission check, then opens cropResultActivity, whose result
 * becomes mUri in onActivityResult. Applying stores mUri and the theme flags. A banner and an
 * interstitial ad load with the view.
 */
package com.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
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

public class TabLandscape extends Fragment implements View.OnClickListener {

    /**
     * Name of the cache file that onCreateView joins to the app cache directory.
     */
    public static final String LANDSCAPE_PHOTO_FILE_NAME = "photo_landscape.jpg";
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_CODE_GALLERY = 0x1;
    private static final int REQUEST_CODE_CROP_IMAGE = 0x2;
    TextView applyImage;
    TextView chooseImage;
    TextView changeImage;
    LinearLayout layoutBottom;
    private File mFileLandscapeCache;
    private String mLandscapeCroppedFile;
    private String imagePrefs;
    private boolean customThemePrefs;
    private SharedPreferences.Editor editor;
    private SharedPreferences mSharedPreferences;
    private ImageView backgroundView;
    /**
     * Image URI returned by the last crop. It stays null until a crop comes back, so applying
     * before that saves the flags but keeps the stored path.
     */
    private Uri mUri;
    //InterstitialAd
    private InterstitialAd mInterstitialAd;
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_landscape, container, false);
        // The interstitial is created here, before any button listener is set, because onClick
        // reads it to decide whether to show an ad.
        InterstitialAdmob();
        bannerAdmob(view);
        backgroundView =  view.findViewById(R.id.backgroundView);
        chooseImage =  view.findViewById(R.id.chooseImageLandscape);
        changeImage = view.findViewById(R.id.change_img);
        applyImage = view.findViewById(R.id.apply_img);
        layoutBottom =  view.findViewById(R.id.appChngLayout);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string is the default, meaning no landscape image has been saved.
        imagePrefs = mSharedPreferences.getString("background_landscape", "");
        customThemePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
        // The saved image is restored only when the image flag is on and a path exists. Example:
        // after only a portrait image was applied, the flag is true but this key is empty, so the
        // choose button shows instead.
        if(customThemePrefs != false && !imagePrefs.equals(""))
        {
            Uri uri=Uri.parse(imagePrefs);
            backgroundView.setImageURI(uri);
            chooseImage.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            // Starting as Applied keeps message from showing a toast if the same image is applied
            // again.
            applyImage.setText("Applied");
            applyImage.setTextColor(Color.BLACK);
            changeImage.setBackgroundResource(R.color.colorPrimary);
        }
        else
        {
            layoutBottom.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
        File cacheDir = getActivity().getCacheDir();
        mFileLandscapeCache = new File(cacheDir.getPath() + "/" + LANDSCAPE_PHOTO_FILE_NAME);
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
    /**
     * Opens cropResultActivity with ORIENTATION 1, the value this landscape tab sends, and its
     * answer comes back to onActivityResult under REQUEST_CODE_CROP_IMAGE.
     */
    private void chooseImage() {
        Intent i = new Intent(getActivity(), cropResultActivity.class);
        i.putExtra("ORIENTATION", 1);
        startActivityForResult(i, REQUEST_CODE_CROP_IMAGE);
    }
    /**
     * From Android M on, read access must be granted at runtime. If it already is, or on older
     * versions, the crop screen opens at once.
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

        switch (requestCode)
        {
            case EXTERNAL_STORAGE_PERMISSION_CONSTANT:
                // An empty result array counts as a denial, as does any first result other than
                // granted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    chooseImage();
                }
                else
                {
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
                // Only the presence of an intent is checked, not resultCode. With no intent the
                // screen keeps its current state.
                if (data != null) {

                    // The crop screen passes the image location as a string extra, which is parsed
                    // into the URI used for preview and for saving.
                    mUri = Uri.parse(data.getStringExtra("CROPPED_FILE"));

                    chooseImage.setVisibility(View.GONE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    applyImage.setBackgroundResource(R.color.colorPrimary);
                    // Resetting the label to Apply makes the next apply show its success toast.
                    applyImage.setText("Apply");
                    changeImage.setTextColor(Color.BLACK);
                    changeImage.setBackgroundResource(R.color.colorWhite);
                    BitmapFactory.decodeFile(mLandscapeCroppedFile);
                    backgroundView.setImageURI(mUri);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, so 2500 bytes go as 1024, 1024
     * and 452. Neither stream is closed here.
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

        switch (v.getId())
        {
            case R.id.chooseImageLandscape:
                // The first choose goes through the permission check, while change opens the crop
                // screen directly.
                getReadPermission();
                break;
            case R.id.change_img:
                chooseImage();
                break;
            case R.id.apply_img:
                // The ad appears only if one has finished loading. Either way the image is saved
                // at once, without waiting for the ad to close.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                // Preferences are saved before the label becomes "Applied", because message()
                // toasts only while it still reads "Apply". A repeat tap therefore saves silently.
                updatePrefrences();
                applyImage.setText("Applied");
                applyImage.setTextColor(Color.BLACK);
                applyImage.setBackgroundResource(R.color.colorWhite);
                changeImage.setBackgroundResource(R.color.colorPrimary);
                break;
            default:
                break;
        }


    }
    /**
     * Writes the landscape path, turns the image flag on and clears the two theme flags, so the
     * themes grid shows no card as applied. Key text is set to white. commit writes synchronously
     * before the toast check.
     */
    private void updatePrefrences()
    {
        editor = mSharedPreferences.edit();
        if (mUri != null)
        editor.putString("background_landscape",mUri.toString());
        editor.putBoolean("keyboard_background_image",true);
        editor.putBoolean("keyboard_thame_basic",false);
        editor.putBoolean("keyboard_theme_other",false);
        editor.putString("key_text_color","#FFFFFF");
        editor.commit();

        message("Picture set to keyboard succeessfully");
    }
    private void message(String s) {
        // The toast depends on the current label text: it shows only while the label reads exactly
        // Apply.
        if (applyImage.getText().equals("Apply")) {
            Toast.makeText(getActivity(), "" + s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The banner shows once an ad loads and is removed from layout if loading fails.
     */
    public void bannerAdmob(View view)
    {

        final AdView adView=view.findViewById(R.id.adsmain);
        AdRequest adRequest=new AdRequest.Builder().build();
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
     * Requests a fresh interstitial after every failure or close so a later apply can find one
     * ready. Failures retry at once with no delay.
     */
    private void InterstitialAdmob()
    {

        mInterstitialAd=new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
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
