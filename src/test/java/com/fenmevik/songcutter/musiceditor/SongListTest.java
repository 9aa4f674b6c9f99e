package com.fenmevik.songcutter.musiceditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    private File morning;
    private File notes;
    private Uri morningUri;

    @Before
    public void songs() throws Exception {
        Host.start();
        AdManager.showRatePopup = 0;
        Host.addSong(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Host.file("bell.ogg"), "Bell",
                "Song Cutter", MediaStore.Audio.Media.IS_RINGTONE);
        Host.addSong(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Host.file("wake.MP3"), "Wake",
                "Clock", MediaStore.Audio.Media.IS_ALARM);
        Host.addSong(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Host.file("ding.wav"), "Ding",
                "Desk", MediaStore.Audio.Media.IS_NOTIFICATION);
        morning = Host.file("music/morning.mp3");
        morningUri = Host.addSong(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, morning, "Morning",
                "Band", MediaStore.Audio.Media.IS_MUSIC);
        notes = Host.file("notes.txt");
        Host.addSong(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notes, "Notes", "Pen", null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private RingdroidSelectActivity open() {
        return open(RingdroidSelectActivity.class, null);
    }

    private static List<String> titles(Activity screen) {
        ShadowLooper.idleMainLooper();
        Cursor c = ((CursorAdapter) ((ListActivity) screen).getListView().getAdapter()).getCursor();
        List<String> titles = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) titles.add(c.getString(2));
        return titles;
    }

    // Each row's icon and background colour, by the first type flag, and grey when unsupported.
    static void assertRows(Activity screen, Object... expected) {
        android.widget.ListView list = ((android.app.ListActivity) screen).getListView();
        assertEquals(expected.length / 3, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i += 3) {
            View row = list.getAdapter().getView(i / 3, null, list);
            ImageView icon = row.findViewById(R.id.row_icon);
            assertEquals(expected[i], Host.find(row, (String) expected[i]) == null ? null : expected[i]);
            assertEquals(expected[i + 1], shadowOf(icon.getBackground()).getCreatedFromResId());
            assertEquals(screen.getColor((Integer) expected[i + 2]),
                    ((ColorDrawable) row.getBackground()).getColor());
        }
    }

    @Test
    public void listsSupportedSongsOfBothTablesWithTypeIconAndColour() {
        RingdroidSelectActivity screen = open();
        assertRows(screen,
                "Bell", R.drawable.type_ringtone, R.color.type_bkgnd_ringtone,
                "Ding", R.drawable.type_notification, R.color.type_bkgnd_notification,
                "Morning", R.drawable.type_music, R.color.type_bkgnd_music,
                "Wake", R.drawable.type_alarm, R.color.type_bkgnd_alarm);
        assertNotNull(Host.find(Host.front(screen), "Band"));
        assertNotNull(Host.find(Host.front(screen), "Album Morning"));
    }

    @Test
    public void storageNotWritableShowsItsErrorAndOkCloses() {
        String[][] states = {{Environment.MEDIA_MOUNTED_READ_ONLY, "The storage is read-only."},
                {Environment.MEDIA_SHARED, "The storage is in use by a computer over USB."},
                {Environment.MEDIA_REMOVED, "No storage is mounted."}};
        for (String[] state : states) {
            ShadowEnvironment.setExternalStorageState(state[0]);
            RingdroidSelectActivity screen = open();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(state[1], shadowOf(dialog).getMessage().toString());
            assertEquals("Failure", shadowOf(dialog).getTitle().toString());
            assertNull(screen.mAdapter);
            Host.tap(screen, "OK");
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void searchFiltersByTitleArtistOrAlbum() {
        RingdroidSelectActivity screen = open();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search_filter).getActionView();
        search.setQuery("orn", false);
        assertEquals(List.of("Morning"), titles(screen));
        search.setQuery("desk", false);
        assertEquals(List.of("Ding"), titles(screen));
        search.setQuery("album w", true);
        assertEquals(List.of("Wake"), titles(screen));
    }

    @Test
    public void showAllListsUnsupportedFilesInTheirColour() {
        RingdroidSelectActivity screen = open();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.action_show_all_audio));
        assertEquals(List.of("Bell", "Ding", "Morning", "Notes", "Wake"), titles(screen));
        screen.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_show_all_audio).isEnabled());
        View row = screen.getListView().getAdapter().getView(3, null, screen.getListView());
        assertEquals(screen.getColor(R.color.type_bkgnd_unsupported),
                ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void selectionMatchesTheEightExtensionsAndTheFilter() {
        RingdroidSelectActivity screen = open();
        CursorLoader loader = (CursorLoader) screen.onCreateLoader(1, null);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, loader.getUri());
        assertEquals("(((_data LIKE ?) OR (_data LIKE ?) OR (_data LIKE ?) OR (_data LIKE ?)"
                + " OR (_data LIKE ?) OR (_data LIKE ?) OR (_data LIKE ?) OR (_data LIKE ?)))"
                + " AND (_data NOT LIKE ?)", loader.getSelection());
        assertArrayEquals(new String[]{"%.mp3", "%.wav", "%.3gpp", "%.3gp", "%.amr", "%.aac",
                "%.m4a", "%.ogg", "%espeak-data/scratch%"}, loader.getSelectionArgs());
        Bundle args = new Bundle();
        args.putString("filter", "x");
        loader = (CursorLoader) screen.onCreateLoader(0, args);
        assertTrue(loader.getSelection().endsWith(
                " AND ((title LIKE ?) OR (artist LIKE ?) OR (album LIKE ?)))"));
        assertEquals("%x%", loader.getSelectionArgs()[11]);
        assertNull(screen.onCreateLoader(2, null));
    }

    @Test
    public void rowTapOpensItsMenuAndEditStartsTheEditorOnTheFile() {
        RingdroidSelectActivity screen = open();
        Host.tap(screen, "Morning");
        for (String item : new String[]{"Edit", "Delete", "Share", "Set as default alarm",
                "Set as default notification", "Set as default ringtone", "Assign to contact",
                "E-mail us"}) {
            assertNotNull(item, Host.find(Host.front(screen), item));
        }
        Host.tap(screen, "Edit");
        org.robolectric.shadows.ShadowActivity.IntentForResult edit =
                shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RingdroidEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(morning.getAbsolutePath(), edit.intent.getData().toString());
        assertFalse(edit.intent.getBooleanExtra("was_get_content_intent", true));
    }

    @Test
    public void deleteAsksByTypeCancelKeepsAndOkDeletes() {
        RingdroidSelectActivity screen = open();
        Host.tap(screen, "Bell");
        Host.tap(screen, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ringtone", shadowOf(dialog).getTitle().toString());
        assertEquals("This sound was made with this app. Delete it?",
                shadowOf(dialog).getMessage().toString());
        Host.tap(screen, "Cancel");
        Host.tap(screen, "Morning");
        Host.tap(screen, "Delete");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete music", shadowOf(dialog).getTitle().toString());
        assertEquals("This sound was not made with this app. Delete it anyway?",
                shadowOf(dialog).getMessage().toString());
        Host.tap(screen, "Cancel");
        assertFalse(dialog.isShowing());
        assertTrue(morning.exists());
        assertEquals(4, titles(screen).size());
        Host.tap(screen, "Morning");
        Host.tap(screen, "Delete");
        Host.tap(screen, "Delete");
        assertFalse(morning.exists());
        assertEquals(List.of("Bell", "Ding", "Wake"), titles(screen));
    }

    @Test
    public void contextItemsShareSetDefaultsAssignAndMail() {
        RingdroidSelectActivity screen = open();
        Host.tap(screen, "Morning");
        Host.tap(screen, "Share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(morningUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        String[][] defaults = {{"Set as default alarm", "Set as the default alarm"},
                {"Set as default notification", "Set as the default notification"},
                {"Set as default ringtone", "Set as the default ringtone"}};
        int[] types = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION,
                RingtoneManager.TYPE_RINGTONE};
        for (int i = 0; i < types.length; i++) {
            Host.tap(screen, "Morning");
            Host.tap(screen, defaults[i][0]);
            assertEquals(defaults[i][1], ShadowToast.getTextOfLatestToast());
            assertEquals(morningUri.getPath(),
                    RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]).getPath());
        }
        Host.tap(screen, "Morning");
        Host.tap(screen, "Assign to contact");
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(morningUri, contact.getData());
        Host.tap(screen, "Morning");
        Host.tap(screen, "E-mail us");
        assertEquals("mailto", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void optionsMenuRatesOpensDeveloperPageAndSharesTheApp() {
        RingdroidSelectActivity screen = open();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.action_rateUs));
        assertEquals("market://details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.onOptionsItemSelected(menu.findItem(R.id.moreapp));
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/developer?id="));
        screen.onOptionsItemSelected(menu.findItem(R.id.action_application));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + screen.getPackageName()));
    }

    @Test
    public void promoButtonsOpenTheirPagesAndHideWithTheCompanionInstalled() {
        RingdroidSelectActivity screen = open();
        Host.tap(screen, "More apps");
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/developer?id="));
        Host.tap(screen, "Video editor");
        assertEquals("market://details?id=com.example.videoeditor.songcutter",
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.button3).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/developer?id="));
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.videoeditor.songcutter";
        shadowOf(screen.getPackageManager()).installPackage(companion);
        assertEquals(View.GONE, open().findViewById(R.id.myadframe).getVisibility());
    }

    @Test
    public void ratePopupShowsOnceOnlineAndCountsRatingsAboveOneStar() {
        AdManager.showRatePopup = 1;
        RingdroidSelectActivity screen = open();
        assertEquals(0, AdManager.showRatePopup);
        RatingBar bar = Host.front(screen).findViewById(R.id.ratingBar);
        bar.setRating(1);
        assertNotNull(Host.find(Host.front(screen), "RATE"));
        Host.tap(screen, "RATE");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(Host.find(Host.front(screen), "RATE"));

        AdManager.showRatePopup = 1;
        screen = open();
        ((RatingBar) Host.front(screen).findViewById(R.id.ratingBar)).setRating(3);
        Host.tap(screen, "OK");
        assertEquals("market://details?id=" + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        AdManager.showRatePopup = 1;
        ConnectivityManager network = screen.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        open();
        assertEquals(1, AdManager.showRatePopup);
    }

    @Test
    public void pickingForAnotherAppHandsBackTheEditorsResult() {
        RingdroidSelectActivity screen = open(RingdroidSelectActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
        Host.tap(screen, "Morning");
        Host.tap(screen, "Edit");
        Intent edit = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        Intent saved = new Intent().setData(Uri.parse("content://media/external/audio/media/9"));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, saved);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertSame(saved, shadowOf(screen).getResultIntent());
    }

    @Test
    public void interstitialShowsFromTheSecondLaunchForUnratedUsers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 1).commit();
        RingdroidSelectActivity screen = open();
        assertTrue(screen.adHelper.interstitial.isLoaded());
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 2).commit();
        screen = open();
        assertFalse(screen.adHelper.interstitial.isLoaded());
        // Setting the default ringtone makes closing the next interstitial request another.
        Host.tap(screen, "Morning");
        Host.tap(screen, "Set as default ringtone");
        screen.adHelper.interstitial.loadAd(null);
        screen.adHelper.interstitial.show();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.adHelper.interstitial.isLoaded());
    }
}
