/*
 * Fires the daily alarm that HomeScreen schedules by sending its PendingIntent by hand, then
 * checks the reminder notification. It then turns the reminder off in Setting and checks that a
 * second firing posts nothing.
 */
package com.fenmevik.songcutter.musiceditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Switch;

import com.fenmevik.songcutter.musiceditor.utils.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Test
    public void theDailyAlarmPostsTheReminderUntilItIsSwitchedOff() throws Exception {
        Host.start();
        AdManager.showRatePopup = 0;
        HomeScreen home = Host.open(HomeScreen.class, null);
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        // Sending the operation delivers the broadcast; idling runs the receiver, so the
        // notification is posted before it is read.
        shadowOf(home.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Make a new ringtone", shadowOf(reminder).getContentTitle());
        assertEquals(HomeScreen.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared so the final size check counts only what the second alarm posts.
        notifications.cancelAll();
        Setting setting = Host.open(Setting.class, null);
        Switch reminderSwitch = setting.findViewById(R.id.reminder_switch);
        assertTrue(reminderSwitch.isChecked());
        reminderSwitch.performClick();
        // A fresh Setting screen reads the switch back as off, so the choice was stored, not just
        // shown.
        assertFalse(((Switch) Host.open(Setting.class, null).findViewById(R.id.reminder_switch)).isChecked());
        shadowOf(home.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
    }
}
