/*
 * Robolectric tests that start MainActivity through Launch, draw its window with native graphics
 * and press DrawView at fixed points on the 320x470 screen. Each test checks DrawView's fields
 * (action, screen, sp, mInterstitialAd2), pixel colours of drawn frames, the sounds recorded by
 * the SoundPool shadow, the vibrator, the saved "MUSIC" preference and the intents the app
 * started. Because DrawView acts on touches only while it draws, every press is followed by frames
 * before anything is checked.
 */
package com.quavavo.funnysoundsbuttons;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taps the started app where DrawView draws its buttons on the default 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {
    /**
     * Exact ARGB values compared with getPixel: the menu background, the green of the menu button
     * and the sound icon, and the grey the sound icon turns when sound is off.
     */
    static final int MENU = 0xff1a2a4a, GREEN = 0xff2e9e44, GREY = 0xff8a8a8a;

    final Application app = RuntimeEnvironment.getApplication();
    View screen;
    DrawView view;

    @Before
    public void start() {
        screen = Launch.start();
        // MainActivity adds DrawView to its FrameLayout first and the banner second, so child 0 is
        // DrawView and child 1 is the banner.
        view = (DrawView) content(screen).getChildAt(0);
    }

    static ViewGroup content(View screen) {
        // android.R.id.content holds the view passed to setContentView, which is MainActivity's
        // FrameLayout.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    ShadowSoundPool sounds() {
        return shadowOf(view.sp);
    }

    boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Sends only a press and draws three frames so DrawView handles it; the finger stays down
     * until up() is called.
     */
    Bitmap down(float x, float y) {
        Launch.touch(screen, MotionEvent.ACTION_DOWN, x, y);
        return Launch.frames(screen, 3);
    }

    Bitmap up() {
        Launch.touch(screen, MotionEvent.ACTION_UP, 0, 0);
        return Launch.frames(screen, 3);
    }

    String started() {
        // Takes the oldest started intent not yet read, so each call returns the next one.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsMenu() {
        Bitmap frame = Launch.frames(screen, 1);
        assertEquals(0, view.action);
        assertEquals(MENU, frame.getPixel(20, 20));
        assertEquals(GREEN, frame.getPixel(55, 210));
        assertEquals(GREEN, frame.getPixel(280, 14));
    }

    @Test
    public void bannerHiddenUntilFirstDraw() {
        View fresh = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        View banner = content(fresh).getChildAt(1);
        assertEquals(View.GONE, banner.getVisibility());
        Launch.frames(fresh, 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void soundIconSwitchesAndIsSaved() {
        assertEquals(GREY, Launch.tap(screen, 292, 27).getPixel(280, 14));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MUSIC", true));
        // A second Launch.start() builds a new activity, which must read the saved preference to
        // draw the icon grey again.
        assertEquals(GREY, Launch.frames(Launch.start(), 1).getPixel(280, 14));
    }

    @Test
    public void soundIconTapRightAfterSwitchIsIgnored() {
        // Unlike Launch.tap, which draws 60 frames (about a second) after lifting, this presses
        // again after only three frames (about 48 ms), and the switch must stay off.
        down(292, 27);
        up();
        down(292, 27);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MUSIC", true));
    }

    @Test
    public void startOpensBellOneWithClickWithoutRinging() {
        Launch.touch(screen, MotionEvent.ACTION_DOWN, 160, 235);
        // The press alone changes nothing; action turns to 1 only once frames are drawn.
        assertEquals(0, view.action);
        Launch.frames(screen, 3);
        assertEquals(1, view.action);
        assertEquals(1, view.screen);
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        assertFalse(sounds().wasResourcePlayed(R.raw.sound1_1));
        assertFalse(vibrating());
    }

    @Test
    public void bellRingsWhilePressed() {
        // Opens the bell from the menu; the frame held on that tap is the bell at rest, which the
        // pressed frame must differ from at (80, 222).
        Bitmap idle = Launch.tap(screen, 160, 235);
        Bitmap pressed = down(160, 235);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound1_1));
        assertTrue(vibrating());
        assertTrue(pressed.getPixel(80, 222) != idle.getPixel(80, 222));
        assertEquals(idle.getPixel(80, 222), up().getPixel(80, 222));
    }

    @Test
    public void bellSilentWithMusicOff() {
        // Turns sound off first, so the bell must neither play nor vibrate.
        Launch.tap(screen, 292, 27);
        Launch.tap(screen, 160, 235);
        down(160, 235);
        assertFalse(sounds().wasResourcePlayed(R.raw.sound1_1));
        assertFalse(vibrating());
    }

    @Test
    public void arrowsWrapAround() {
        Launch.tap(screen, 160, 235);
        Launch.tap(screen, 15, 235);
        // Left from screen 1 wraps to 17, and right from 17 wraps back to 1.
        assertEquals(17, view.screen);
        sounds().clearPlayed();
        Launch.tap(screen, 305, 235);
        assertEquals(1, view.screen);
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void fifthArrowStepGoesThroughInterstitial() {
        Launch.tap(screen, 160, 235);
        // Four right taps lead from screen 1 to screen 5.
        for (int step = 1; step < 5; step++) Launch.tap(screen, 305, 235);
        Launch.touch(screen, MotionEvent.ACTION_DOWN, 305, 235);
        assertEquals(5, view.screen);
        // The interstitial is unloaded straight after the press; the stub posts onAdClosed to the
        // main looper, which runs only while frames idle it, and that is when the screen moves on
        // to 6.
        assertFalse(view.mInterstitialAd2.isLoaded());
        Launch.frames(screen, 3);
        assertEquals(6, view.screen);
    }

    @Test
    public void exitReturnsToMenu() {
        Launch.tap(screen, 160, 235);
        // (283, 36) is the exit button on a bell screen.
        Bitmap frame = Launch.tap(screen, 283, 36);
        assertEquals(0, view.action);
        assertEquals(GREEN, frame.getPixel(55, 210));
    }

    @Test
    public void likeOpensStore() {
        Launch.tap(screen, 292, 74);
        assertEquals("market://details?id=com.quavavo.funnysoundsbuttons", started());
    }

    @Test
    public void likeFallsBackToHttpsStorePage() {
        String page = "https://play.google.com/store/apps/details?id=com.quavavo.funnysoundsbuttons";
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // market link cannot open and only the https page that resolves() registers can start.
        shadowOf(app).checkActivities(true);
        resolves(page);
        Launch.tap(screen, 292, 74);
        assertEquals(page, started());
    }

    @Test
    public void facebookOpensBrowserWithoutApp() {
        Launch.tap(screen, 292, 120);
        assertEquals("https://www.facebook.com/groups/100000000000001", started());
    }

    @Test
    public void facebookOpensInstalledApp() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Launch.tap(screen, 292, 120);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/groups/100000000000001", started());
    }

    void resolves(String url) {
        // Registers a browser activity for ACTION_VIEW on this url, so that the intent resolves
        // while activity checking is on.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
