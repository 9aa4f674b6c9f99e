/*
 * Opens HomeScreen the way the launcher does and checks its start-up work: menu scaling, the
 * launch counter, the saved day, the daily reminder alarm and ad loading. The other tests cover
 * where each button leads, the promo strip, the exit dialog and the rate popup. State lives in the
 * app's 'MyPreferences' shared preferences, read here directly, so the launch count seeded before
 * an open decides whether the popup shows.
 */
package com.fenmevik.songcutter.musiceditor;

import static com.fenmevik.songcutter.musiceditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RatingBar;

import com.fenmevik.songcutter.musiceditor.utils.AlarmReceiver;
import com.fenmevik.songcutter.musiceditor.utils.Preferencemanager;
import com.fenmevik.songcutter.musiceditor.utils.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private SharedPreferences preferences;

    @Before
    public void device() {
        start();
        // Mode 0 is MODE_PRIVATE; this is the file the launch count is read from below.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0);
    }

    private static HomeScreen open() {
        return Host.open(HomeScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void startScalesTheMenuCountsTheLaunchSavesTheDayAndSetsTheReminder() {
        HomeScreen home = open();
        // The cut button's width is the screen width scaled by 520/720; a 1080-pixel screen, for
        // example, gives 780.
        assertEquals(home.screenWidth * 520 / 720, home.cutSongButton.getLayoutParams().width);
        // The first open counts one launch.
        assertEquals(1, preferences.getLong("num_of_times_app_opened", 0));
        assertEquals(Calendar.getInstance().get(Calendar.DATE), Preferencemanager.getSavedDay());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The reminder is set for 21:00 local time, repeats daily, and fires AlarmReceiver.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // An interstitial is already loaded on this first launch, while no rate popup is showing.
        assertTrue(home.adManager.interstitial.isLoaded());
        assertNull(find(front(home), "Submit"));
        TimeZone zone = TimeZone.getDefault();
        // Picks the offset that makes local time 22:00, past the 21:00 slot. At 03:00 UTC, for
        // example, hour is 19; since that is over 14 it becomes −5, and GMT-05:00 reads 22:00.
        // Wrapping by 24 keeps the offset inside the real range.
        int hour = 22 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour > 14 ? hour - 24 : hour)));
        try {
            open();
            // Opened after 21:00, the alarm must land in the future rather than at today's
            // already-passed 21:00.
            assertTrue(shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm()
                    .triggerAtTime > System.currentTimeMillis());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eachButtonDoesWhatItsLabelSays() {
        HomeScreen home = open();
        tap(home, "Cut a song");
        // started takes each intent off the queue, so every check reads the intent of the tap just
        // before it.
        assertEquals(RingdroidSelectActivity.class.getName(), started(home).getComponent().getClassName());
        tap(home, "My collection");
        assertEquals(Mycollection.class.getName(), started(home).getComponent().getClassName());
        tap(home, "Rate us");
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());
        tap(home, "Share app");
        // Share goes through a chooser, so the text intent sits in its EXTRA_INTENT.
        Intent share = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
        tap(home, "Settings");
        assertEquals(Setting.class.getName(), started(home).getComponent().getClassName());
        tap(home, "Go Pro");
        assertEquals("market://details?id=com.fenmevik.songcutter.musiceditorpro", started(home).getDataString());
    }

    @Test
    public void promoStripOpensTheCompanionAndHidesOnceItIsInstalled() {
        HomeScreen home = open();
        tap(home, "Video editor");
        assertEquals("market://details?id=com.devtota.videoeditor.songcutter", started(home).getDataString());
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.devtota.videoeditor.songcutter";
        // Installing the companion package hides the strip on the next open.
        shadowOf(home.getPackageManager()).installPackage(companion);
        assertEquals(View.GONE, open().findViewById(R.id.myadframe).getVisibility());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeScreen home = open();
        // Back shows a confirm dialog instead of closing: No keeps the screen, and Yes finishes
        // it.
        home.onBackPressed();
        assertNotNull(find(front(home), "Do you want to exit?"));
        tap(home, "No");
        assertFalse(home.isFinishing());
        home.onBackPressed();
        tap(home, "Yes");
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePopupOnLaunchesTwoToNineOnline() {
        // The stored count of 1 becomes 2 on this open, inside the range where the popup shows
        // while online.
        preferences.edit().putLong("num_of_times_app_opened", 1).commit();
        HomeScreen home = open();
        RatingBar bar = front(home).findViewById(R.id.ratingBar);
        // Two stars make the 'Change rating' button appear; with zero stars it starts nothing and
        // leaves is_rated false.
        bar.setRating(2);
        assertNotNull(find(front(home), "Change rating"));
        bar.setRating(0);
        tap(home, "Change rating");
        assertNull(started(home));
        assertFalse(preferences.getBoolean("is_rated", true));
        home = open();
        ((RatingBar) front(home).findViewById(R.id.ratingBar)).setRating(4);
        tap(home, "Submit");
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());
        assertTrue(preferences.getBoolean("is_rated", false));
        // 9 becomes 10 on open, past the range, so no popup appears.
        preferences.edit().putLong("num_of_times_app_opened", 9).commit();
        assertNull(find(front(open()), "Submit"));
        preferences.edit().putLong("num_of_times_app_opened", 3).commit();
        // With no active network the popup stays away, even at launch 4.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(find(front(open()), "Submit"));
    }
}
