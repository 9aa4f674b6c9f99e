/*
 * Stand-in for the ads SDK's interstitial ad. Nothing is fetched: loadAd marks the ad loaded and
 * posts onAdLoaded to the main thread; show on a loaded ad marks it not loaded and posts
 * onAdClosed. Each callback goes to the listener set when it runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, while the SDK's loadAd throws if it is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        mainThread.post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        mainThread.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
