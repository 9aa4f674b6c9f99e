package com.fenmevik.songcutter.musiceditor;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Ad and analytics state shared by every screen. showRatePopup lets the song list show its rate
 * popup while it is 1; adCounter is reset by the home menu on each resume.
 */
public class AdManager {
    private static AdManager instance;

    public static int showRatePopup = 1;
    public static int adCounter;

    public InterstitialAd interstitial;
    public FirebaseAnalytics analytics;

    /**
     * Synchronized so two threads cannot each create an instance. interstitial and analytics stay
     * null until a screen assigns them.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /**
     * The tag is sent under the "tag" parameter. analytics must be set first, or this throws a
     * NullPointerException.
     */
    public void logEvent(String tag, String event) {
        Bundle params = new Bundle();
        params.putString("tag", tag);
        analytics.logEvent(event, params);
    }
}
