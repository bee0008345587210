package com.kx.idphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.yc.basis.utils.File10Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against a fresh replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServer() throws Exception {
        // reset clears whatever earlier tests left on the server, which may still be running from
        // them.
        StubServer.start();
        StubServer.reset();
        // screens of earlier tests stay registered on the default EventBus: start a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
        // and FileProvider keeps the folders of the first test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until check holds, while the server and background threads answer. */
    static void until(BooleanSupplier check) throws Exception {
        // Up to 400 rounds with a 25 ms sleep each, about 10 s plus idle time. One last check then
        // asserts.
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(check.getAsBoolean());
    }

    /** Runs what is due on the main looper, layout passes included. */
    static void idle() {
        // Moves the main looper's clock 20 ms forward, so posts delayed within that span run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A person (dark head and body) on white, written as a JPEG into the app's folder dir. */
    static String picture(String dir, String name) throws Exception {
        // A 240×320 white image with a head circle at (120,110), radius 50, and a body from x 50
        // to 190, y 170 to the bottom. Corner (5,5) is background and (120,250) is body.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFF553311);
        canvas.drawCircle(120, 110, 50, paint);
        canvas.drawRect(50, 170, 190, 320, paint);
        // The file is overwritten when it already exists.
        File file = new File(File10Util.getBasePath(dir), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static String toast() {
        // Idles first, so a toast that is still posted on the looper is shown before it is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
