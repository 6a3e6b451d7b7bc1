/*
 * Robolectric tests for picking a portrait keyboard picture. Choose starts cropResultActivity for
 * a result; that activity asks an image picker for a picture and finishes with the cropped file's
 * URI. Robolectric does not pass results between activities, so the choose helper builds the crop
 * activity from the recorded intent, answers its picker and hands the crop's result back to the
 * screen. The tests then check the cropped size, the applied preferences, the cancel path and the
 * storage-permission denial.
 */
package com.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import urdu.islamic.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps hold real pixels, so a PNG written here decodes back with
 * real dimensions after cropping.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {

    /**
     * Built again for each test method, with the storage permission granted first so that Choose
     * goes straight to the cropper.
     */
    private final ChangeImageActivity screen = open();

    private static ChangeImageActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChangeImageActivity screen = Robolectric.buildActivity(ChangeImageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Uri picture(int width, int height) throws IOException {
        // Each call overwrites the same file in the app's files directory with a blank bitmap of
        // the given size; PNG is lossless, so the quality argument has no effect.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps Choose, answers the picker with the picture (or cancels), and hands the crop back. */
    private ShadowActivity.IntentForResult choose(Uri picked, int expectedOrientation) {
        screen.findViewById(R.id.chooseImagePortrait).performClick();
        // The request to the cropper must carry the ORIENTATION extra, which is 0 for the portrait
        // tab.
        ShadowActivity.IntentForResult cropRequest = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(cropResultActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        assertEquals(expectedOrientation, cropRequest.intent.getIntExtra("ORIENTATION", -1));

        // The cropper is started from the exact intent the screen recorded, so it sees the same
        // extras.
        cropResultActivity crop = Robolectric.buildActivity(cropResultActivity.class, cropRequest.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // A null picture means cancel: the picker answers RESULT_CANCELED with no data, otherwise
        // RESULT_OK with the file URI as data.
        shadowOf(crop).receiveResult(pick.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        // The cropper must finish itself after the picker answers, whether the pick succeeded or
        // was cancelled.
        assertEquals(true, crop.isFinishing());
        shadowOf(screen).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The returned record puts the cropper's result code in its requestCode field, which is
        // where the tests read it from.
        return new ShadowActivity.IntentForResult(shadowOf(crop).getResultIntent(), shadowOf(crop).getResultCode(), null);
    }

    @Test
    public void aPickedPictureIsCroppedToTheKeyboardsShapeShownAndApplied() throws IOException {
        ShadowActivity.IntentForResult crop = choose(picture(1200, 800), 0);
        assertEquals(Activity.RESULT_OK, crop.requestCode);
        // The CROPPED_FILE extra holds a URI string that ends in TabPortrait's photo file name.
        Uri cropped = Uri.parse(crop.intent.getStringExtra("CROPPED_FILE"));
        assertEquals(TabPortrait.PORTRAIT_PHOTO_FILE_NAME, cropped.getLastPathSegment());
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        // The screen is 320 px wide and the keyboard 256 px high: 1200x800 keeps its height.
        assertEquals(1000, result.getWidth());
        // Keeping the height of 800 gives a width of 800 × 320 / 256 = 1000, so 200 px of the 1200
        // px source width are cut away.
        assertEquals(800, result.getHeight());
        // The layout holding the apply button appears only once a crop has come back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.appChngLayout).getVisibility());

        // Apply saves the cropped URI and turns on the background-image flag, then shows a toast
        // and relabels the button.
        screen.findViewById(R.id.apply).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertEquals(cropped.toString(), prefs.getString("background_portrait", null));
        assertEquals(true, prefs.getBoolean("keyboard_background_image", false));
        assertEquals("Picture set to keyboard succeessfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Applied", ((TextView) screen.findViewById(R.id.apply)).getText().toString());
    }

    @Test
    public void aCancelledPickAnswersNothingAndLeavesTheTab() {
        ShadowActivity.IntentForResult crop = choose(null, 0);
        // A cancelled pick returns RESULT_CANCELED with no intent. The screen keeps Choose visible
        // and leaves the apply layout hidden.
        assertEquals(Activity.RESULT_CANCELED, crop.requestCode);
        assertNull(crop.intent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chooseImagePortrait).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.appChngLayout).getVisibility());
    }

    @Test
    public void deniedStorageIsToldAndOpensNoPicker() {
        // The permission is revoked after the screen was built, so the click asks for it again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.chooseImagePortrait).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The first attached fragment is taken to be TabPortrait, and its permission callback is
        // called directly with request code 100.
        TabPortrait tab = (TabPortrait) screen.getSupportFragmentManager().getFragments().get(0);
        tab.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You Denied Permission To Access Storage..", ShadowToast.getTextOfLatestToast());
        // The earlier lookup removed the permission request from the queue, so null here means the
        // denial opened no picker.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
