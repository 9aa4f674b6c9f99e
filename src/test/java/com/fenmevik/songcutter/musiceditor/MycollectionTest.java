/*
 * Checks the Mycollection list: it stays invisible for its first second, lists only supported
 * sound files, filters by search, deletes through a confirm dialog, and hands a tapped row's URI
 * back as the result. The second test leaves and returns within that first second. It checks that
 * the rate popup shows only once and that no dialog is left showing after destroy.
 */
package com.fenmevik.songcutter.musiceditor;

import static com.fenmevik.songcutter.musiceditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MycollectionTest {
    @Test
    public void listsAfterASecondSearchesDeletesAndHandsBackATappedRow() throws Exception {
        start();
        AdManager.showRatePopup = 0;
        android.net.Uri bell = addSong(Media.INTERNAL_CONTENT_URI, file("bell.ogg"), "Bell", "Song Cutter", Media.IS_RINGTONE);
        File morning = file("morning.mp3");
        addSong(Media.EXTERNAL_CONTENT_URI, morning, "Morning", "Band", Media.IS_MUSIC);
        addSong(Media.EXTERNAL_CONTENT_URI, file("notes.txt"), "Notes", "Pen", null);
        Mycollection screen = Host.open(Mycollection.class, null);
        // Hidden right after setup; only after one simulated second of the main looper is it
        // visible.
        assertEquals(View.INVISIBLE, screen.getListView().getVisibility());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.getListView().getVisibility());
        // Bell comes from the internal table and Morning from the external one; notes.txt is left
        // out.
        assertEquals(List.of("Bell", "Morning"), titles(screen));
        assertEquals(screen.getColor(R.color.type_bkgnd_music), rowColour(screen, 1));

        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search_filter).getActionView()).setQuery("band", false);
        assertEquals(List.of("Morning"), titles(screen));

        // Puts the cursor on the only row, Morning, for the context item to act on; item 5 brings
        // up the delete confirmation.
        screen.adapter.getCursor().moveToFirst();
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(5));
        tap(screen, "Cancel");
        // Cancel leaves the file on disk.
        assertTrue(morning.exists());
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(5));
        tap(screen, "Delete");
        assertFalse(morning.exists());
        assertEquals(List.of(), titles(screen));

        ((SearchView) menu.findItem(R.id.action_search_filter).getActionView()).setQuery("", false);
        tap(screen, "Bell");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(bell, shadowOf(screen).getResultIntent().getData());
    }

    @Test
    public void leavingInTheFirstSecondShowsTheListOnReturnAndTheRatePopupOnce() {
        start();
        AdManager.showRatePopup = 1;
        ActivityController<Mycollection> controller = Robolectric.buildActivity(Mycollection.class).setup();
        Mycollection screen = controller.get();
        // Taps the popup's Submit before the first second has passed.
        tap(screen, "Submit");
        // Pausing and resuming within the first second must not bring the popup back.
        controller.pause().resume();
        assertNull(find(front(screen), "Submit"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.getListView().getVisibility());
        controller = Robolectric.buildActivity(Mycollection.class).setup();
        // A second screen is torn down at once; destroy must leave none of its dialogs showing.
        controller.pause().stop().destroy();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
