// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner: a plain grey strip. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
