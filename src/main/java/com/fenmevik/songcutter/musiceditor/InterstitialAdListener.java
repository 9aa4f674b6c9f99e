package com.fenmevik.songcutter.musiceditor;

import com.google.android.gms.ads.AdListener;

/** Requests the next interstitial once the shown one is closed. */
class InterstitialAdListener extends AdListener {
    private final Mycollection activity;

    InterstitialAdListener(Mycollection activity) {
        this.activity = activity;
    }

    /**
     * Runs on each close, so each shown ad is followed by one new request.
     */
    @Override
    public void onAdClosed() {
        activity.requestAd();
    }
}
