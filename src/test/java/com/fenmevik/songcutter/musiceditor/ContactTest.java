/*
 * Checks the path from the song list to the contact picker. The song's 'Assign to contact' item
 * starts ContactActivity, which lists contacts sorted by name. A tap on a contact stores the
 * song's URI as that contact's custom ringtone, shows a toast and finishes with RESULT_OK.
 */
package com.fenmevik.songcutter.musiceditor;

import static com.fenmevik.songcutter.musiceditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore.Audio.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    @Test
    public void tapGivesTheSongToThatContactOnly() throws Exception {
        start();
        // A static field, so it is set here rather than left from another test.
        AdManager.showRatePopup = 0;
        Uri song = addSong(Media.EXTERNAL_CONTENT_URI, file("song.mp3"), "Song", "Band", Media.IS_MUSIC);
        RingdroidSelectActivity list = Host.open(RingdroidSelectActivity.class, null);
        // Inserted out of order, so the sorted list below shows that the picker orders by name.
        for (String name : new String[]{"Carl", "Ann", "Bob"}) {
            ContentValues values = new ContentValues();
            values.put(Contacts.DISPLAY_NAME, name);
            list.getContentResolver().insert(Contacts.CONTENT_URI, values);
        }
        tap(list, "Song");
        tap(list, "Assign to contact");
        ContactActivity contacts = Host.open(ContactActivity.class, started(list));
        assertEquals(List.of("Ann", "Bob", "Carl"), titles(contacts, 1));
        tap(contacts, "Bob");
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertTrue(contacts.isFinishing());
        List<String> ringtones = new ArrayList<>();
        // Sorted by name as well, so the expected list lines up Ann, Bob, Carl and only the middle
        // entry carries the song URI.
        try (Cursor c = list.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME)) {
            while (c.moveToNext()) ringtones.add(c.getString(c.getColumnIndex(Contacts.CUSTOM_RINGTONE)));
        }
        assertEquals(java.util.Arrays.asList(null, song.toString(), null), ringtones);
    }
}
