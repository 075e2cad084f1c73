// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: no ads are fetched.
package com.google.android.gms.ads;

/** Told when an interstitial is closed. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
