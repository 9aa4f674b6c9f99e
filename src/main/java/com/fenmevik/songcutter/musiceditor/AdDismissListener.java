package com.fenmevik.songcutter.musiceditor;

import com.google.android.gms.ads.AdListener;

/** Requests the next interstitial once the shown one is closed. */
class AdDismissListener extends AdListener {
    /**
     * Held for the listener's whole life; each close calls loadAdRequest on it once.
     */
    private final RingdroidSelectActivity activity;

    AdDismissListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadAdRequest();
    }
}
