package com.quavavo.funnysoundsbuttons;

/**
 * Implemented by the activity that hosts DrawView, which calls it on every draw.
 */
interface MyAdListener {
    void showBannerAd();
}
