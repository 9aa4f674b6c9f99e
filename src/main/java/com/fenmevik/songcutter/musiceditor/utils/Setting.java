/*
 * Shows one switch that starts from the stored reminder flag and writes every change straight back
 * with apply, so AlarmReceiver reads the new value on its next run.
 */
package com.fenmevik.songcutter.musiceditor.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;

import com.fenmevik.songcutter.musiceditor.R;

/** Turns the daily reminder on or off; it is on until switched off. */
public class Setting extends Activity {
    /**
     * AlarmReceiver reads this same key, so a change to it here must also be made there.
     */
    public static final String REMINDER_KEY = "daily_reminder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        final SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        Switch reminder = findViewById(R.id.reminder_switch);
        reminder.setChecked(preferences.getBoolean(REMINDER_KEY, true));
        reminder.setOnCheckedChangeListener(
                (button, on) -> preferences.edit().putBoolean(REMINDER_KEY, on).apply());
    }
}
