package com.fenmevik.songcutter.musiceditor;

import com.google.android.gms.ads.AdListener;

/** Shows the loaded interstitial to users who have not rated, from the second launch on, online. */
class AdLoadListener extends AdListener {
    private final RingdroidSelectActivity activity;

    AdLoadListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // All three must hold when the ad finishes loading. An ad that loads while one fails is
        // not shown then.
        if (!activity.isRated && activity.timesOpened >= 2 && activity.hasNetwork) {
            activity.adHelper.interstitial.show();
        }
    }
}
