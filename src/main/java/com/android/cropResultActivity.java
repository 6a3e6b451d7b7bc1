/*
 * Lets the user pick a picture through the system content chooser, then crops and saves it.
 * onCreate asks for the picture, and onActivityResult decodes the returned URI and cuts out the
 * centred part with the keyboard's width-to-height ratio for the requested orientation. It answers
 * with the saved file's URI. A cancel, an undecodable picture or an I/O failure ends with
 * RESULT_CANCELED.
 */
package com.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import urdu.islamic.keyboard.R;

/**
 * Asks the system for a picture and answers with the largest centred part of it that has the
 * keyboard's shape in the orientation asked for (ORIENTATION 0 portrait, 1 landscape), saved as a
 * JPEG in the cache folder, as the URI string extra CROPPED_FILE.
 */
public class cropResultActivity extends Activity {

    private static final int REQUEST_CODE_GALLERY = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the pending result still arrives, and asking
        // again would open a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_CODE_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_GALLERY) {
            return;
        }
        Uri cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                cropped = crop(data.getData(), getIntent().getIntExtra("ORIENTATION", 0) == 1);
            } catch (IOException e) {
                // A failed read or write is only logged; cropped stays null, so the caller gets a
                // cancel.
                e.printStackTrace();
            }
        }
        if (cropped != null) {
            Intent result = new Intent();
            result.putExtra("CROPPED_FILE", cropped.toString());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri picked, boolean landscape) throws IOException {
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape takes the longer screen side as the keyboard's width and portrait the shorter,
        // whatever the current orientation.
        int width = landscape ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        // shape is keyboard width over keyboard height, e.g. 1080 / 270 = 4.0.
        float shape = width / (float) getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        int cropWidth = picture.getWidth();
        // The full picture width is tried first: a 2000x1500 picture at shape 4.0 needs 500 rows,
        // which fit.
        int cropHeight = Math.round(cropWidth / shape);
        // Too tall for the picture, so the full height is used and the width is narrowed: 800x100
        // at 4.0 first wants 200 rows, then gets 100 rows and 400 columns.
        if (cropHeight > picture.getHeight()) {
            cropHeight = picture.getHeight();
            cropWidth = Math.round(cropHeight * shape);
        }
        // Centre offsets, e.g. (800 - 400) / 2 = 200 columns in and 0 rows down.
        Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - cropWidth) / 2,
                (picture.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // One fixed name per orientation, so a new crop replaces the previous one for that
        // orientation.
        File file = new File(getCacheDir(), landscape ? TabLandscape.LANDSCAPE_PHOTO_FILE_NAME
                : TabPortrait.PORTRAIT_PHOTO_FILE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            part.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
