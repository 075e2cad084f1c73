package com.quavavo.funnysoundsbuttons;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows DrawView on the whole screen, with the banner over its bottom edge. The banner stays
 * hidden until DrawView first asks for it.
 */
public class MainActivity extends Activity implements MyAdListener {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(new DrawView(this));

        adView = new AdView(this);
        adView.setVisibility(View.GONE);
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());

        setContentView(layout);
    }

    @Override
    public void showBannerAd() {
        adView.setVisibility(View.VISIBLE);
    }
}
