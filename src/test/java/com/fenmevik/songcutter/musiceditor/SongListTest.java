/*
 * Exercises RingdroidSelectActivity, the song list. The tests cover which rows the media query
 * keeps and how each is coloured, storage errors, search and show-all, the per-row menu and what
 * each item starts or changes, and the options menu. They also cover the promo buttons, the rate
 * popup and interstitial rules, and passing an editor result back to an app that asked for a
 * sound. Five rows are added before each test, one per type plus a text file. Host.started pops
 * each started intent, so checks read the intents in order.
 */
package com.fenmevik.songcutter.musiceditor;

import static com.fenmevik.songcutter.musiceditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * Kept so tests can check that the file is gone after Delete and that intents carry this row's
     * path and URI.
     */
    private File morning;
    private Uri morningUri;

    @Before
    public void songs() throws Exception {
        start();
        AdManager.showRatePopup = 0;
        // Bell sits in the internal table and all the others in the external one; its artist
        // matches the one the editor writes when saving.
        addSong(Media.INTERNAL_CONTENT_URI, file("bell.ogg"), "Bell", "Song Cutter", Media.IS_RINGTONE);
        // An upper-case extension that the first test still expects listed.
        addSong(Media.EXTERNAL_CONTENT_URI, file("wake.MP3"), "Wake", "Clock", Media.IS_ALARM);
        addSong(Media.EXTERNAL_CONTENT_URI, file("ding.wav"), "Ding", "Desk", Media.IS_NOTIFICATION);
        // A sub-folder path; Host.file creates the folder.
        morning = file("music/morning.mp3");
        morningUri = addSong(Media.EXTERNAL_CONTENT_URI, morning, "Morning", "Band", Media.IS_MUSIC);
        // No type flag and a .txt name, so hidden unless all files are shown.
        addSong(Media.EXTERNAL_CONTENT_URI, file("notes.txt"), "Notes", "Pen", null);
    }

    private static RingdroidSelectActivity open() {
        return Host.open(RingdroidSelectActivity.class, null);
    }

    private static Menu menu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsSupportedSongsOfBothTablesWithTypeIconAndColour() {
        RingdroidSelectActivity screen = open();
        // Sorted by title across both tables, with Notes left out.
        assertEquals(List.of("Bell", "Ding", "Morning", "Wake"), titles(screen));
        // Row order by title gives ringtone, notification, music, alarm, so each pair is the icon
        // and colour expected at that row.
        int[][] types = {{R.drawable.type_ringtone, R.color.type_bkgnd_ringtone},
                {R.drawable.type_notification, R.color.type_bkgnd_notification},
                {R.drawable.type_music, R.color.type_bkgnd_music},
                {R.drawable.type_alarm, R.color.type_bkgnd_alarm}};
        for (int i = 0; i < types.length; i++) {
            // getView builds a fresh row, so the icon's drawable id can be read without scrolling.
            View row = screen.mAdapter.getView(i, null, screen.getListView());
            ImageView icon = row.findViewById(R.id.row_icon);
            assertEquals(types[i][0], shadowOf(icon.getBackground()).getCreatedFromResId());
            assertEquals(screen.getColor(types[i][1]), rowColour(screen, i));
        }
        // Rows also show artist and album text.
        assertNotNull(find(front(screen), "Band"));
        assertNotNull(find(front(screen), "Album Morning"));
    }

    @Test
    public void storageNotWritableShowsItsErrorAndOkCloses() {
        // Each unusable storage state maps to its own message; every case opens a new screen,
        // since OK finishes the old one.
        String[][] states = {{Environment.MEDIA_MOUNTED_READ_ONLY, "The storage is read-only."},
                {Environment.MEDIA_SHARED, "The storage is in use by a computer over USB."},
                {Environment.MEDIA_REMOVED, "No storage is mounted."}};
        for (String[] state : states) {
            ShadowEnvironment.setExternalStorageState(state[0]);
            RingdroidSelectActivity screen = open();
            assertEquals(state[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            tap(screen, "OK");
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void searchFiltersByTitleArtistOrAlbum() {
        RingdroidSelectActivity screen = open();
        SearchView search = (SearchView) menu(screen).findItem(R.id.action_search_filter).getActionView();
        // 'orn' matches inside 'Morning' only.
        search.setQuery("orn", false);
        assertEquals(List.of("Morning"), titles(screen));
        // 'album w' matches the album 'Album Wake'; submitting with true filters the same way.
        search.setQuery("album w", true);
        assertEquals(List.of("Wake"), titles(screen));
    }

    @Test
    public void showAllListsUnsupportedFilesInTheirColour() {
        RingdroidSelectActivity screen = open();
        Menu menu = menu(screen);
        // Show-all drops the extension filter, bringing in Notes at row 3 in the unsupported
        // colour.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_show_all_audio));
        assertEquals(List.of("Bell", "Ding", "Morning", "Notes", "Wake"), titles(screen));
        assertEquals(screen.getColor(R.color.type_bkgnd_unsupported), rowColour(screen, 3));
        screen.onPrepareOptionsMenu(menu);
        // Once everything is shown, the item that does it is disabled.
        assertFalse(menu.findItem(R.id.action_show_all_audio).isEnabled());
    }

    @Test
    public void selectionMatchesTheEightExtensionsAndTheFilter() {
        RingdroidSelectActivity screen = open();
        // Loader id 1 without args builds the external-table query.
        CursorLoader loader = (CursorLoader) screen.onCreateLoader(1, null);
        assertEquals(Media.EXTERNAL_CONTENT_URI, loader.getUri());
        // Eight ORed LIKE tests, one per extension, and a NOT LIKE for the scratch folder: nine
        // arguments in all.
        assertEquals("(((_data LIKE ?)" + " OR (_data LIKE ?)".repeat(7) + ")) AND (_data NOT LIKE ?)",
                loader.getSelection());
        assertArrayEquals(new String[]{"%.mp3", "%.wav", "%.3gpp", "%.3gp", "%.amr", "%.aac",
                "%.m4a", "%.ogg", "%espeak-data/scratch%"}, loader.getSelectionArgs());
        Bundle args = new Bundle();
        args.putString("filter", "x");
        loader = (CursorLoader) screen.onCreateLoader(0, args);
        // A filter adds three more LIKE tests, so arguments 9 to 11 are '%x%', and index 11
        // belongs to the album test.
        assertTrue(loader.getSelection().endsWith(" AND ((title LIKE ?) OR (artist LIKE ?) OR (album LIKE ?)))"));
        assertEquals("%x%", loader.getSelectionArgs()[11]);
    }

    @Test
    public void rowTapOpensItsMenuAndEditStartsTheEditorOnTheFile() {
        RingdroidSelectActivity screen = open();
        // A row tap opens that row's item menu rather than the editor.
        tap(screen, "Morning");
        for (String item : new String[]{"Edit", "Delete", "Share", "Set as default alarm",
                "Set as default notification", "Set as default ringtone", "Assign to contact", "E-mail us"}) {
            assertNotNull(item, find(front(screen), item));
        }
        tap(screen, "Edit");
        Intent edit = started(screen);
        assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the file path as plain intent data and the flag false, since this screen
        // was not opened to pick a sound.
        assertEquals(morning.getAbsolutePath(), edit.getData().toString());
        assertFalse(edit.getBooleanExtra("was_get_content_intent", true));
    }

    @Test
    public void deleteAsksByTypeCancelKeepsAndOkDeletes() {
        RingdroidSelectActivity screen = open();
        tap(screen, "Bell");
        // The confirm title names the row's type; the message differs between Bell, which carries
        // the artist the editor writes, and Morning.
        tap(screen, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ringtone", shadowOf(dialog).getTitle().toString());
        assertEquals("This sound was made with this app. Delete it?", shadowOf(dialog).getMessage().toString());
        tap(screen, "Cancel");
        tap(screen, "Morning");
        tap(screen, "Delete");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete music", shadowOf(dialog).getTitle().toString());
        assertEquals("This sound was not made with this app. Delete it anyway?",
                shadowOf(dialog).getMessage().toString());
        // Cancel keeps the file and all four rows.
        tap(screen, "Cancel");
        assertTrue(morning.exists());
        assertEquals(4, titles(screen).size());
        tap(screen, "Morning");
        tap(screen, "Delete");
        // The first Delete is the menu item; the second is the dialog's button.
        tap(screen, "Delete");
        assertFalse(morning.exists());
        assertEquals(List.of("Bell", "Ding", "Wake"), titles(screen));
    }

    @Test
    public void contextItemsShareSetDefaultsAssignAndMail() {
        RingdroidSelectActivity screen = open();
        tap(screen, "Morning");
        tap(screen, "Share");
        // Share goes through a chooser, and the inner intent streams this row's URI.
        Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(morningUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        String[] kinds = {"alarm", "notification", "ringtone"};
        int[] types = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE};
        for (int i = 0; i < types.length; i++) {
            tap(screen, "Morning");
            tap(screen, "Set as default " + kinds[i]);
            assertEquals("Set as the default " + kinds[i], ShadowToast.getTextOfLatestToast());
            // Each default is read back from RingtoneManager for its own type and compared by
            // path.
            assertEquals(morningUri.getPath(), RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]).getPath());
        }
        tap(screen, "Morning");
        tap(screen, "Assign to contact");
        Intent contact = started(screen);
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // ContactActivity gets the row URI as data, the same input ContactTest uses.
        assertEquals(morningUri, contact.getData());
        tap(screen, "Morning");
        tap(screen, "E-mail us");
        // Only the scheme is checked.
        assertEquals("mailto", started(screen).getData().getScheme());
    }

    @Test
    public void optionsMenuRatesOpensDeveloperPageAndSharesTheApp() {
        RingdroidSelectActivity screen = open();
        Menu menu = menu(screen);
        screen.onOptionsItemSelected(menu.findItem(R.id.action_rateUs));
        // Rate opens the store page of this package, More apps opens a developer page, and the
        // last item shares a text ending with the package id.
        assertEquals("market://details?id=" + screen.getPackageName(), started(screen).getDataString());
        screen.onOptionsItemSelected(menu.findItem(R.id.moreapp));
        assertTrue(started(screen).getDataString().contains("/developer?id="));
        screen.onOptionsItemSelected(menu.findItem(R.id.action_application));
        Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + screen.getPackageName()));
    }

    @Test
    public void promoButtonsOpenTheirPagesAndHideWithTheCompanionInstalled() {
        RingdroidSelectActivity screen = open();
        tap(screen, "More apps");
        assertTrue(started(screen).getDataString().contains("/developer?id="));
        tap(screen, "Video editor");
        // The companion's store page; installing that package hides the promo frame on the next
        // open.
        assertEquals("market://details?id=com.example.videoeditor.songcutter", started(screen).getDataString());
        // A third button, clicked by id, also leads to a developer page.
        screen.findViewById(R.id.button3).performClick();
        assertTrue(started(screen).getDataString().contains("/developer?id="));
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.videoeditor.songcutter";
        shadowOf(screen.getPackageManager()).installPackage(companion);
        assertEquals(View.GONE, open().findViewById(R.id.myadframe).getVisibility());
    }

    @Test
    public void ratePopupShowsOnceOnlineUnderEighteenLaunchesAndCountsRatingsAboveOneStar() {
        AdManager.showRatePopup = 1;
        RingdroidSelectActivity screen = open();
        // Showing the popup clears the flag, so the popup shows once until the flag is set again.
        assertEquals(0, AdManager.showRatePopup);
        ((RatingBar) front(screen).findViewById(R.id.ratingBar)).setRating(1);
        // One star with RATE starts nothing and closes the popup.
        tap(screen, "RATE");
        assertNull(started(screen));
        assertNull(find(front(screen), "RATE"));
        AdManager.showRatePopup = 1;
        screen = open();
        ((RatingBar) front(screen).findViewById(R.id.ratingBar)).setRating(3);
        // Three stars with OK open the store page.
        tap(screen, "OK");
        assertEquals("market://details?id=" + screen.getPackageName(), started(screen).getDataString());
        AdManager.showRatePopup = 1;
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 18).commit();
        open();
        // A stored count of 18 keeps the popup away and leaves the flag set; 17 does the same when
        // there is no active network.
        assertEquals(1, AdManager.showRatePopup);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 17).commit();
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        assertEquals(1, AdManager.showRatePopup);
    }

    @Test
    public void pickingForAnotherAppHandsBackTheEditorsResult() {
        RingdroidSelectActivity screen = Host.open(RingdroidSelectActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
        tap(screen, "Morning");
        tap(screen, "Edit");
        Intent edit = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
        // A cancelled edit is passed on as RESULT_CANCELED.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        Intent saved = new Intent().setData(Uri.parse("content://media/external/audio/media/9"));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, saved);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A saved edit is passed on with the very same Intent object.
        assertSame(saved, shadowOf(screen).getResultIntent());
    }

    @Test
    public void interstitialShowsFromTheSecondLaunchForUnratedUsers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 1).commit();
        // A stored count of 1 loads an interstitial at open; a count of 2 leaves it unloaded.
        assertTrue(open().adHelper.interstitial.isLoaded());
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putLong("num_of_times_app_opened", 2).commit();
        RingdroidSelectActivity screen = open();
        assertFalse(screen.adHelper.interstitial.isLoaded());
        // Setting the default ringtone makes closing the next interstitial request another.
        tap(screen, "Morning");
        tap(screen, "Set as default ringtone");
        // Loads and shows once; the idle runs the close handling, after which another ad is
        // loaded.
        screen.adHelper.interstitial.loadAd(null);
        screen.adHelper.interstitial.show();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.adHelper.interstitial.isLoaded());
    }
}
