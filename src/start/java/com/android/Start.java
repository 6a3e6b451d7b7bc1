package com.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mibelia.keyboard.LatinIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import urdu.islamic.keyboard.R;

/**
 * Starts the app in Robolectric as Android would: the manifest's launcher activity, and the
 * keyboard service with its input view on an editor; writes a picture of each under target/start.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final File PICTURES = new File("target/start");

    @Test
    public void start() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Home screen: " + render(home.getWindow().getDecorView(), "home.png"));

        LatinIME keyboard = startKeyboard(new EditText(home));
        System.out.println("Keyboard: " + render(inputView(keyboard), "keyboard.png"));
    }

    /** The system's part: creates the service and starts input on the editor, its view shown. */
    public static LatinIME startKeyboard(EditText editor) {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        EditorInfo info = new EditorInfo();
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(android.view.inputmethod.InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
        return ime;
    }

    /** Starts input again on the same editor, as when the keyboard is shown again. */
    public static void restartInput(LatinIME ime) {
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
    }

    public static View inputView(LatinIME ime) {
        return (View) ime.getWindow().findViewById(R.id.top_view).getParent();
    }

    /** Lays the view out at the screen's width, draws it and writes it as a PNG. */
    public static File render(View view, String name) throws IOException {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        if (view.getWidth() == 0) {
            int height = view.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        PICTURES.mkdirs();
        File file = new File(PICTURES, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
