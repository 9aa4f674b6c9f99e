/* Stand-in for the crash-report kit's start call: it reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
    }
}
