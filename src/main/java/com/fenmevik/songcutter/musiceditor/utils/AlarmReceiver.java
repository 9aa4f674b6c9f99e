/*
 * Checks the reminder flag that Setting writes, in the same preferences file and with the same
 * default of on. If the flag is on, it makes sure the channel exists and posts a notification
 * whose tap starts HomeScreen and then clears itself.
 */
package com.fenmevik.songcutter.musiceditor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmevik.songcutter.musiceditor.HomeScreen;
import com.fenmevik.songcutter.musiceditor.R;

/** Woken by the daily alarm: posts the reminder, which opens the home menu, unless switched off. */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .getBoolean(Setting.REMINDER_KEY, true)) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created before each post because notify needs it to exist; the id is the
        // constant above.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // With FLAG_UPDATE_CURRENT, request code 0 keeps one pending intent, which is refreshed on
        // each post.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeScreen.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // With the fixed id 1, a new reminder replaces any earlier one still shown.
        manager.notify(1, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
