/*
 * Stand-in for the analytics SDK under its obfuscated name: ca.a(context) gives one shared
 * instance whose field i logs each event to the Android log.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.util.Log;

public class ca {
    private static ca instance;

    public final EventLogger i = new EventLogger();

    public static synchronized ca a(Context context) {
        if (instance == null) instance = new ca();
        return instance;
    }

    public static class EventLogger {
        public void log(String tag, String event) {
            Log.i(tag, event);
        }
    }
}
