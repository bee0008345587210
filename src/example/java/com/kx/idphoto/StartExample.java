/*
 * Launches the app in Robolectric against the replacement server and dumps what the first screen
 * shows. start starts the server before building MainActivity through its full lifecycle, then
 * drains the main looper. It then walks the decor view with print and renders the same view into a
 * PNG.
 */
package com.kx.idphoto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kx.idphoto.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app as a user would: the replacement server, then MyApp and MainActivity in
 * Robolectric. Prints the texts on the screen and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so the printed texts and the
        // picture include their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size, so drawing the view onto a canvas over
        // it captures the whole window; the quality 100 has no effect for lossless PNG.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }

    private static void print(View view) {
        // Skips a view that is hidden, itself or through a parent, or has no visible area on
        // screen, and with it all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Prints only non-empty TextView texts, which include buttons and edit fields, and
        // recurses into groups in child order; other views print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
