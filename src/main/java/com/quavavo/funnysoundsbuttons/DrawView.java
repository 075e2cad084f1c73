/*
 * Draws and runs a sound-button screen: a menu (action 0) with start, sound-toggle, rating and
 * Facebook buttons, and a play mode (action 1). Play mode shows one of 17 images, plays that
 * screen's sound and vibrates on a press, and has arrows to cycle screens and an exit button.
 * onDraw paints the current mode and re-posts itself through a Handler every speedHandler
 * milliseconds, adding that step to counters that onTouchEvent uses to ignore repeated taps.
 * onTouchEvent hit-tests against canvX, canvY and buttonR, which only onDraw sets, so a draw must
 * come before touches can hit anything. Interstitial ads can interrupt starting, exiting and
 * screen changes; their onAdClosed callbacks then finish the switch the touch put off, and the
 * sound-on flag is kept in shared preferences.
 */
package com.quavavo.funnysoundsbuttons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

class DrawView extends View {
    private final MyAdListener myAdListener;
    Paint p;
    SoundPool sp;
    SharedPreferences preferences;
    StringBuilder sb;
    Bitmap bitmap_left, bitmap_right, bitmap_fb, bitmap_like, bitmap_exit;
    /**
     * Current play screen, kept in 1..17; it picks the image pair and bellSounds[screen - 1], and
     * the arrows wrap 17 to 1 and 1 to 17.
     */
    int screen = 1;
    float touchX, touchY, canvX, canvY;
    boolean menuLoaded = false, controlsLoaded = false, screenReady = false;
    int i = 1;
    /**
     * 0 shows the menu and 1 the play mode; onDraw and onTouchEvent branch on it, and the first
     * interstitial's close callback flips it.
     */
    int action = 0;
    final String appPackageName = "com.quavavo.funnysoundsbuttons";
    private boolean music;
    Bitmap bitmap_fon, bitmap_sound_on, bitmap_sound_off, bitmap_start, bitmap_bell;
    /**
     * Direction of the last arrow tap, read by the second interstitial's close callback to finish
     * a screen change that the ad put off.
     */
    boolean right = false;
    private Vibrator v;
    boolean actionFrom = false;
    /**
     * Reference canvas size; DRAW_Y scales the fixed 270..735 vertical band of the press area to
     * the real canvas height.
     */
    public final static float DRAW_X = 600;
    public final static float DRAW_Y = 1067;
    /**
     * buttonR is the side length of the square menu icons, recomputed in every onDraw from the
     * canvas size.
     */
    float x, y, buttonR;
    /**
     * One flag per screen, indexed screen - 1, set once that screen's idle and pressed images are
     * decoded so they are not decoded again while it stays set.
     */
    boolean[] isBellLoaded = {false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false};
    boolean isPressed = false;
    int MAX_TOUCHPOINTS = 1;
    private int thatAction;
    /**
     * Delay in milliseconds passed to postDelayed for the redraw loop, and also the amount each
     * tick adds to the counters below.
     */
    private int speedHandler = 2;
    /**
     * Counts up in speedHandler steps since the last menu control or arrow tap; touches require a
     * minimum value, and zeroing it also blocks the other controls checked later in the same
     * touch.
     */
    private int musicHandler = 0;
    private int elapsedTime = 0;
    private int allPlayedTime = 0;
    /**
     * Reset when play mode is entered; a bell press needs it at 6 or more, which is three redraw
     * ticks.
     */
    private int timeFromStart = 0;
    private int actionTime = 100;
    private boolean isAds = true;
    int fon_scr;
    private int ads = 0;
    private int adsA = 5; // сколько переключений до показа рекламы
    /**
     * Arrow taps since the last screen-change ad; once it reaches adsA and the second interstitial
     * is loaded, the tap shows the ad instead of switching.
     */
    private int adsCount = 0;
    int[] bellSounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    InterstitialAd mInterstitialAd, mInterstitialAd2; // Для показа полноэкранной рек.
    Bitmap bitmap_bell1_0, bitmap_bell1_1, bitmap_bell2_0, bitmap_bell2_1, bitmap_bell3_0, bitmap_bell3_1,
            bitmap_bell4_0, bitmap_bell4_1, bitmap_bell5_0, bitmap_bell5_1, bitmap_bell6_0, bitmap_bell6_1,
            bitmap_bell7_0, bitmap_bell7_1, bitmap_bell8_0, bitmap_bell8_1, bitmap_bell9_0, bitmap_bell9_1,
            bitmap_bell10_0, bitmap_bell10_1, bitmap_bell11_0, bitmap_bell11_1, bitmap_bell12_0, bitmap_bell12_1,
            bitmap_bell13_0, bitmap_bell13_1, bitmap_bell14_0, bitmap_bell14_1, bitmap_bell15_0, bitmap_bell15_1,
            bitmap_bell16_0, bitmap_bell16_1, bitmap_bell17_0, bitmap_bell17_1;
    Bitmap[] bitmap_bell1 = new Bitmap[16];
    Bitmap[] bitmap_bell2 = new Bitmap[16];
    boolean kosanie = false;
    boolean isAction = false;
    /**
     * Stream id from the last bell play, stopped when a finger lifts.
     */
    public int soundStop;
    public int sound_click;

    /**
     * Casts the activity to MyAdListener, so the activity must implement it or construction throws
     * ClassCastException. Loads the sounds, reads MUSIC (true when never saved), wires both
     * interstitials and requests their first ads.
     */
    public DrawView(Activity activity) {

        super(activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // Для сохранения настройки музыки
        music = preferences.getBoolean("MUSIC", true);

        myAdListener = (MyAdListener) activity;

        v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        p = new Paint();

        // With at most one stream, only one sound plays at a time, so a click cuts off a ringing
        // bell. Each bellSounds slot holds the id of the sound for screens 1..17.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        bellSounds[0] = sp.load(getContext(), R.raw.sound1_1, 1);
        bellSounds[1] = sp.load(getContext(), R.raw.sound2_1, 1);
        bellSounds[2] = sp.load(getContext(), R.raw.sound3_1, 1);
        bellSounds[3] = sp.load(getContext(), R.raw.sound4_1, 1);
        bellSounds[4] = sp.load(getContext(), R.raw.sound5_1, 1);
        bellSounds[5] = sp.load(getContext(), R.raw.sound6_1, 1);
        bellSounds[6] = sp.load(getContext(), R.raw.sound7_1, 1);
        bellSounds[7] = sp.load(getContext(), R.raw.sound8_1, 1);
        bellSounds[8] = sp.load(getContext(), R.raw.sound9_1, 1);
        bellSounds[9] = sp.load(getContext(), R.raw.sound10_1, 1);
        bellSounds[10] = sp.load(getContext(), R.raw.sound11_1, 1);
        bellSounds[11] = sp.load(getContext(), R.raw.sound12_1, 1);
        bellSounds[12] = sp.load(getContext(), R.raw.sound13_1, 1);
        bellSounds[13] = sp.load(getContext(), R.raw.sound14_1, 1);
        bellSounds[14] = sp.load(getContext(), R.raw.sound15_1, 1);
        bellSounds[15] = sp.load(getContext(), R.raw.sound16_1, 1);
        bellSounds[16] = sp.load(getContext(), R.raw.sound17_1, 1);
        sound_click = sp.load(getContext(), R.raw.click, 1);

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        mInterstitialAd2 = new InterstitialAd(getContext());
        mInterstitialAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The same interstitial is shown by both the start and the exit button, so closing
                // it toggles between menu and play mode, finishing the switch the touch deferred;
                // screenReady false makes the next draw recheck the screen's images.
                if (action == 0) action = 1;
                else
                    action = 0;
                if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                screenReady = false;
                requestNewInterstitial();
            }
        });
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Completes the arrow tap that showed this ad, wrapping as the touch handler does:
                // left from 1 goes to 17, right from 17 goes to 1. adsCount restarts and isAds
                // false makes the next play draw pick a new threshold.
                if (!right) {
                    if (screen == 1) {
                        screen = 17;
                    } else screen = screen - 1;
                } else {
                    if (screen == 17) {
                        screen = 1;
                    } else screen = screen + 1;
                }
                if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                screenReady = false;
                isAds = false;
                actionFrom = false;
                adsCount = 0;
                requestNewInterstitial(); // Подготавливаем новую рекламу
            }
        });
        requestNewInterstitial();
    }

    /**
     * Builds one request and loads it into both interstitials; called at construction and after
     * either ad closes, so each close reloads both.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd2.loadAd(adRequest);
    }

    /**
     * Paints the mode held in action, then schedules the next frame. Sizes are read from the
     * canvas on every call and shared with onTouchEvent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Random rnd = new Random();
        Paint paint = new Paint();
        sb = new StringBuilder();

        canvX = canvas.getWidth();
        canvY = canvas.getHeight();
        // With a 600 by 1067 canvas the start button is 600 - 75 - 75 = 450 wide and half its
        // height is 450 / 6 = 75, so buttonR = (533.5 - 75) / 5 = 91.7.
        buttonR = (canvY / 2 - (canvX - canvX / 8 - canvX / 8) / 6) / 5;

        // Both modes ask the activity to show its banner.
        if (action == 0)
            myAdListener.showBannerAd();
        if (action == 1)
            myAdListener.showBannerAd();

        if (action == 0) {
            if (!menuLoaded) {
                bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
                bitmap_sound_on = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                bitmap_sound_off = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
                bitmap_fb = BitmapFactory.decodeResource(getResources(), R.drawable.fb);
                bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);

                // menuLoaded limits decoding and scaling to the first menu draw. Sizes come from
                // the canvas size at that moment and are not recomputed later.
                bitmap_sound_on = Bitmap.createScaledBitmap(bitmap_sound_on, (int) buttonR, (int) buttonR, true);
                bitmap_sound_off = Bitmap.createScaledBitmap(bitmap_sound_off, (int) buttonR, (int) buttonR, true);
                // The start button spans the canvas width minus an eighth on each side and is a
                // third as tall; on a 600 wide canvas that is 450 by 150, drawn from y = canvY / 2
                // - 75 so it is centred vertically.
                bitmap_start = Bitmap.createScaledBitmap(bitmap_start, (int) (canvX - canvX / 8 - canvX / 8), (int) (canvX - canvX / 8 - canvX / 8) / 3, true);
                bitmap_fb = Bitmap.createScaledBitmap(bitmap_fb, (int) buttonR, (int) buttonR, true);
                bitmap_like = Bitmap.createScaledBitmap(bitmap_like, (int) buttonR, (int) buttonR, true);

                bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int) canvX, (int) canvY, true);
                menuLoaded = true;
            }
            // Рисуем
            canvas.drawBitmap(bitmap_fon, 0, 0, null);
            canvas.drawBitmap(bitmap_start, canvX / 8, canvY / 2 - (canvX - canvX / 8 - canvX / 8) / 6, null);

            // The sound icon sits buttonR / 5 from the top and right edges; the like and Facebook
            // icons stack below it with the same gap, matching the hit boxes in onTouchEvent.
            if (music) canvas.drawBitmap(bitmap_sound_on, (canvX - buttonR - buttonR / 5), buttonR / 5, null);
            if (!music) canvas.drawBitmap(bitmap_sound_off, (canvX - buttonR - buttonR / 5), buttonR / 5, null);

            canvas.drawBitmap(bitmap_like, (canvX - buttonR - buttonR / 5), buttonR + buttonR / 5 + buttonR / 5, null);
            canvas.drawBitmap(bitmap_fb, (canvX - buttonR - buttonR / 5), buttonR + buttonR / 5 + buttonR + buttonR / 5 + buttonR / 5, null);

        }

        if (action == 1) {

            if (!controlsLoaded) {
                bitmap_left = BitmapFactory
                        .decodeResource(getResources(), R.drawable.arrow_left);
                bitmap_right = BitmapFactory
                        .decodeResource(getResources(), R.drawable.arrow_right);
                bitmap_exit = BitmapFactory
                        .decodeResource(getResources(), R.drawable.exit);

                // Arrows are canvX / 16 wide and canvX / 8 tall (37 by 75 on a 600 wide canvas);
                // the exit square has side canvX / 6.
                bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) canvX / 6, (int) canvX / 6, true);

                for (i = 0; i <= 10; i++) {
                    isBellLoaded[i] = false;
                }

                controlsLoaded = true;
            }

            // screenReady is cleared on every screen change and finger lift. That makes this step
            // re-check the bitmaps for the current screen and restart elapsedTime.
            if (!screenReady) {

                // isBellLoaded[screen - 1] records that screen's idle and pressed images are
                // decoded; screen must stay in 1..17.
                if (!isBellLoaded[screen - 1]) {

                    if (screen == 1) {
                        bitmap_bell1_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell1_0);
                        bitmap_bell1_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell1_1);
                    }
                    if (screen == 2) {
                        bitmap_bell2_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell2_0);
                        bitmap_bell2_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell2_1);
                    }
                    if (screen == 3) {
                        bitmap_bell3_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell3_0);
                        bitmap_bell3_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell3_1);
                    }
                    if (screen == 4) {
                        bitmap_bell4_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell4_0);
                        bitmap_bell4_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell4_1);
                    }
                    if (screen == 5) {
                        bitmap_bell5_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell5_0);
                        bitmap_bell5_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell5_1);
                    }
                    if (screen == 6) {
                        bitmap_bell6_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell6_0);
                        bitmap_bell6_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell6_1);
                    }
                    if (screen == 7) {
                        bitmap_bell7_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell7_0);
                        bitmap_bell7_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell7_1);
                    }
                    if (screen == 8) {
                        bitmap_bell8_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell8_0);
                        bitmap_bell8_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell8_1);
                    }
                    if (screen == 9) {
                        bitmap_bell9_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell9_0);
                        bitmap_bell9_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell9_1);
                    }
                    if (screen == 10) {
                        bitmap_bell10_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell10_0);
                        bitmap_bell10_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell10_1);
                    }
                    if (screen == 11) {
                        bitmap_bell11_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell11_0);
                        bitmap_bell11_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell11_1);
                    }
                    if (screen == 12) {
                        bitmap_bell12_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell12_0);
                        bitmap_bell12_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell12_1);
                    }
                    if (screen == 13) {
                        bitmap_bell13_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell13_0);
                        bitmap_bell13_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell13_1);
                    }
                    if (screen == 14) {
                        bitmap_bell14_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell14_0);
                        bitmap_bell14_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell14_1);
                    }
                    if (screen == 15) {
                        bitmap_bell15_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell15_0);
                        bitmap_bell15_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell15_1);
                    }
                    if (screen == 16) {
                        bitmap_bell16_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell16_0);
                        bitmap_bell16_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell16_1);
                    }
                    if (screen == 17) {
                        bitmap_bell17_0 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell17_0);
                        bitmap_bell17_1 = BitmapFactory
                                .decodeResource(getResources(), R.drawable.bell17_1);
                    }

                    isBellLoaded[screen - 1] = true;
                }
                screenReady = true;
                elapsedTime = 0;
            }
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // A full white fill replaces the previous frame's pixels before the screen image is
            // drawn over it.
            canvas.drawPaint(paint);

            // isPressed picks the current screen's _0 image when idle and its _1 image while
            // pressed; the touch handler sets it on a press in the bell area and clears it on
            // lift.
            if (!isPressed) {
                if (screen == 1) bitmap_bell = bitmap_bell1_0;
                if (screen == 2) bitmap_bell = bitmap_bell2_0;
                if (screen == 3) bitmap_bell = bitmap_bell3_0;
                if (screen == 4) bitmap_bell = bitmap_bell4_0;
                if (screen == 5) bitmap_bell = bitmap_bell5_0;
                if (screen == 6) bitmap_bell = bitmap_bell6_0;
                if (screen == 7) bitmap_bell = bitmap_bell7_0;
                if (screen == 8) bitmap_bell = bitmap_bell8_0;
                if (screen == 9) bitmap_bell = bitmap_bell9_0;
                if (screen == 10) bitmap_bell = bitmap_bell10_0;
                if (screen == 11) bitmap_bell = bitmap_bell11_0;
                if (screen == 12) bitmap_bell = bitmap_bell12_0;
                if (screen == 13) bitmap_bell = bitmap_bell13_0;
                if (screen == 14) bitmap_bell = bitmap_bell14_0;
                if (screen == 15) bitmap_bell = bitmap_bell15_0;
                if (screen == 16) bitmap_bell = bitmap_bell16_0;
                if (screen == 17) bitmap_bell = bitmap_bell17_0;
            }

            if (isPressed)      {
                if (screen == 1) bitmap_bell = bitmap_bell1_1;
                if (screen == 2) bitmap_bell = bitmap_bell2_1;
                if (screen == 3) bitmap_bell = bitmap_bell3_1;
                if (screen == 4) bitmap_bell = bitmap_bell4_1;
                if (screen == 5) bitmap_bell = bitmap_bell5_1;
                if (screen == 6) bitmap_bell = bitmap_bell6_1;
                if (screen == 7) bitmap_bell = bitmap_bell7_1;
                if (screen == 8) bitmap_bell = bitmap_bell8_1;
                if (screen == 9) bitmap_bell = bitmap_bell9_1;
                if (screen == 10) bitmap_bell = bitmap_bell10_1;
                if (screen == 11) bitmap_bell = bitmap_bell11_1;
                if (screen == 12) bitmap_bell = bitmap_bell12_1;
                if (screen == 13) bitmap_bell = bitmap_bell13_1;
                if (screen == 14) bitmap_bell = bitmap_bell14_1;
                if (screen == 15) bitmap_bell = bitmap_bell15_1;
                if (screen == 16) bitmap_bell = bitmap_bell16_1;
                if (screen == 17) bitmap_bell = bitmap_bell17_1;
            }

            // The chosen image is scaled to the full canvas on every frame and the result replaces
            // bitmap_bell; the decoded per-screen fields stay unscaled.
            bitmap_bell = Bitmap.createScaledBitmap(bitmap_bell, (int) canvX, (int) canvY, true);

            canvas.drawBitmap(bitmap_bell, 0, 0, null);

            // Arrows sit canvX / 30 in from each side, centred on canvY / 2; the exit square sits
            // 10 pixels from the top and right edges.
            canvas.drawBitmap(bitmap_left, canvX / 30, canvY / 2 - canvX / 16, null);
            canvas.drawBitmap(bitmap_right, canvX - canvX / 30 - canvX / 16, canvY / 2 - canvX / 16, null);
            canvas.drawBitmap(bitmap_exit, canvX - canvX / 6 - 10, 10, null);

            // Новый случайный порог переключений до рекламы

            if (!isAds) {
                adsA = rnd.nextInt(6) + 4;
                isAds = true;
            }
        }
        // Each draw posts one runnable that requests the next draw after speedHandler milliseconds
        // and adds speedHandler to every counter, so drawing keeps itself going and the counters
        // measure time in those steps.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
                elapsedTime += speedHandler;
                allPlayedTime += speedHandler;
                musicHandler += speedHandler;
                timeFromStart += speedHandler;
                actionTime += speedHandler;
            }

        }, speedHandler);
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of each gesture. Only
     * ACTION_DOWN acts on controls, and its checks run one after another on the same touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // Only the first pointer's position is used for hit tests.
                touchX = event.getX(0);
                touchY = event.getY(0);

                if (action == 0) {
                    // Start button area, the same rectangle it is drawn in: x from canvX / 8 to
                    // 7/8 of canvX, y within 75 of the centre line, 458.5 to 608.5 on a 600 by
                    // 1067 canvas.
                    if (touchX >= canvX / 8 && touchX <= canvX - canvX / 8 && touchY >= canvY / 2 - (canvX - canvX / 8 - canvX / 8) / 6 && touchY <= canvY / 2 + (canvX - canvX / 8 - canvX / 8) / 6) {
                        // Zeroing musicHandler here, and timeFromStart below, keeps the arrow and
                        // bell checks later in this same touch from firing once action becomes 1.
                        musicHandler = 0;

                        // With an ad ready, the switch to play mode waits for its onAdClosed;
                        // otherwise it happens now.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            timeFromStart = 0;
                            actionTime = 100;
                            if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                        } else {
                            action = 1;
                            timeFromStart = 0;
                            actionTime = 100;
                            if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                        }
                        actionFrom = false;
                    }
                    // Both toggle blocks need 25 ticks since the last control touch; the first
                    // zeroes musicHandler, so the second cannot undo it in the same touch.
                    if (music && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5) {
                            if (touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                                music = false;
                                musicHandler = 0;
                                // Сохраняем настройку
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor ed = preferences.edit(); // edit() активирует редактирование
                                ed.putBoolean("MUSIC", false);
                                ed.apply(); // Подтверждаем сохранение значения, иначе оно не сохранится
                            }
                        }
                    }
                    if (!music && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5) {
                            if (touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                                music = true;
                                musicHandler = 0;
                                // Сохраняем настройку
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor ed = preferences.edit(); // edit() активирует редактирование
                                ed.putBoolean("MUSIC", true);
                                ed.apply(); // Подтверждаем сохранение значения, иначе оно не сохранится
                            }
                        }
                    }
                    // Rating icon, second in the column: y from 128.4 to 220.1 when buttonR is
                    // 91.7. Opens the store app page and falls back to the web page when no
                    // activity handles the market scheme.
                    if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5) {
                        if (touchY >= buttonR / 5 + buttonR + buttonR / 5 && touchY <= buttonR / 5 + buttonR + buttonR / 5 + buttonR) {
                            try {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                    // Facebook icon, third in the column, directly below the rating icon.
                    if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5) {
                        if (touchY >= buttonR / 5 + buttonR + buttonR / 5 + buttonR + buttonR / 5 && touchY <= buttonR / 5 + buttonR + buttonR / 5 + buttonR + buttonR / 5 + buttonR) {
                            openFacebookPage("100000000000001");
                        }
                    }
                }
                // Left arrow: x from 0 to canvX / 16 + canvX / 30 (57.5 on a 600 wide canvas), y
                // within canvX / 16 of the centre; needs musicHandler at 5 or more.
                if (action == 1)  if (musicHandler >= 5) {

                    if (touchX >= 0 && touchX <= canvX / 16 + canvX / 30 && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        right = false;
                        adsCount++;
                        musicHandler = 0;
                        // When the tap count reaches adsA and an ad is ready, the screen change is
                        // left to the ad's onAdClosed, which reads right to know the direction.
                        if (adsCount >= adsA && mInterstitialAd2.isLoaded()) {
                            mInterstitialAd2.show();
                        } else {
                            if (screen == 1) {
                                screen = 17;
                            } else screen = screen - 1;
                            if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                            screenReady = false;
                            actionFrom = false;
                        }
                    }
                }
                // Right arrow mirrors the left one, from canvX - canvX / 30 - canvX / 16 to the
                // edge; the left arrow zeroes musicHandler, so one touch cannot trigger both.
                if (action == 1)   if (musicHandler >= 5) {
                    if (touchX >= canvX - canvX / 30 - canvX / 16 && touchX <= canvX) {
                        if (touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                            right = true;
                            adsCount++;
                            musicHandler = 0;
                            if (adsCount >= adsA && mInterstitialAd2.isLoaded()) {
                                mInterstitialAd2.show();
                            } else {
                                if (screen == 17) {
                                    screen = 1;
                                } else
                                    screen = screen + 1;
                                if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                                screenReady = false;
                                actionFrom = false;
                            }
                        }
                    }
                }
                // Exit square at the top right: a loaded first interstitial is shown and its close
                // callback returns to the menu; otherwise the menu returns now.
                if (action == 1) {
                    if (touchX > canvX - canvX / 6 - 10 && touchX <= canvX - 10) {
                        if (touchY >= 10 && touchY <= canvX / 6 + 10) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                action = 0;
                                if (music) sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                            actionFrom = false;
                        }
                    }
                }
                // At least three ticks must pass after play mode is entered.
                if (action == 1) if (timeFromStart >= 6) { // чтоб не нажимать сразу при старте колокола
                    if (action == 1) {
                        if (touchX > canvX / 16 + canvX / 30 && touchX < canvX - canvX / 30 - canvX / 16) {
                            // Horizontally between the arrow columns; vertically 270 to 735 of a
                            // 1067 high reference, scaled by canvY / DRAW_Y, so a 2134 high canvas
                            // gives 540 to 1470.
                            if (touchY >= 270 * canvY / DRAW_Y && touchY <= 735 * canvY / DRAW_Y) {
                                elapsedTime = 0;
                                isPressed = true;
                                // Sound and vibration both follow the music setting; the stream id
                                // of the second play goes to soundStop so a lift can stop it.
                                if (music) {
                                    sp.play(bellSounds[screen - 1], 1, 1, 1, 0, 1);
                                    soundStop = sp.play(bellSounds[screen - 1]
                                            , 1, 1, 1, 0, 1);
                                    v.vibrate(100);
                                }
                                actionFrom = true;
                            }
                        }
                    }
                }
                postInvalidate();
                break;
            }
            // A second finger going down only triggers a redraw.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (actionIndex == 1) {
                    postInvalidate();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            // No break here: a final lift also runs the pointer-up steps, stopping the sound and
            // making the next draw recheck the screen.
            case MotionEvent.ACTION_UP: {
                isPressed = false;
                postInvalidate();

            }
            // Any lift ends the press, returning to the idle image and stopping the bell stream.
            case MotionEvent.ACTION_POINTER_UP: {
                elapsedTime = 0;
                isPressed = false;
                sp.stop(soundStop);
                screenReady = false;
                postInvalidate();
            }
            break;
        }
        return true;
    }

    /**
     * Opens the group page in the Facebook app when it is installed and enabled, choosing the URI
     * form by versionCode (at or above 3002850 a facewebmodal link, below it a page link). Any
     * failure, including the package not being installed, opens the web URL instead.
     */
    private void openFacebookPage(String name) {
        String facebookUrl = "https://www.facebook.com/groups/" + name;

        try {
            if (!getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled)
            {
                throw new Exception("Facebook is disabled");
            }

            String urlToUse;
            if (getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
            {
                urlToUse = "fb://facewebmodal/f?href=" + facebookUrl;
            }
            else
            {
                urlToUse = "fb://page/" + name;
            }

            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToUse)));

        } catch (Exception e) { // при любой ошибке открываем страницу в браузере
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }
}
