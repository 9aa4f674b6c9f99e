package com.fenmevik.songcutter.musiceditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The day of the month last saved by the home menu, kept in "MyPreferences". */
public class Preferencemanager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the same file as Setting and AlarmReceiver. init must run before the getters, or
        // they throw.
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public static int getSavedDay() {
        // Returns 0 when nothing was saved, which is never a real day of the month.
        return preferences.getInt("saved_day", 0);
    }

    public static void setSavedDay(int day) {
        preferences.edit().putInt("saved_day", day).apply();
    }
}
