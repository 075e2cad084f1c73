package com.quavavo.funnysoundsbuttons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone: starts MainActivity, draws the screen frame after frame and taps it. Run it with
 * {@code mvn -q test -Dtest=Launch -Dtaps="x,y x,y"}; it saves target/screen-0.png after the
 * start and target/screen-N.png while the N-th tap is held, and prints each Intent the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Draws the window count times, 16 ms apart, and returns the last frame. */
    static Bitmap frames(View screen, int count) {
        Bitmap frame = null;
        for (int n = 0; n < count; n++) {
            frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return frame;
    }

    static void touch(View screen, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * A finger held down for a few frames, then a second of frames after it lifts. Returns the last
     * frame drawn while the finger was down.
     */
    static Bitmap tap(View screen, float x, float y) {
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        Bitmap held = frames(screen, 3);
        touch(screen, MotionEvent.ACTION_UP, x, y);
        frames(screen, 60);
        return held;
    }

    static View start() {
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        frames(screen, 30);
        return screen;
    }

    @Test
    public void run() throws Exception {
        View screen = start();
        System.out.println("screen: " + screen.getWidth() + "x" + screen.getHeight());
        save(frames(screen, 1), 0);
        int n = 0;
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            String[] xy = tap.split(",");
            save(tap(screen, Float.parseFloat(xy[0]), Float.parseFloat(xy[1])), ++n);
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started: " + intent);
            }
        }
    }

    private static void save(Bitmap frame, int n) throws Exception {
        String path = "target/screen-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + path);
    }
}
