/* Stand-in for the ads SDK's listener: the callbacks do nothing unless overridden. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
