/*
 * Reads the ringtone URI from the launching intent and queries every contact, sorted by display
 * name, into a cursor that the list adapter shows. On a tap it writes that URI into the tapped
 * contact's custom ringtone, confirms with a toast naming the contact, returns RESULT_OK and
 * closes. The cursor stays open from onCreate until onDestroy.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/** Lists the contacts by name; a tap gives the song of the intent's URI to that contact as ringtone. */
public class ContactActivity extends ListActivity {
    private Uri mRingtoneUri;
    private Cursor mContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        mRingtoneUri = getIntent().getData();
        mContacts = getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE},
                null, null, Contacts.DISPLAY_NAME);
        // The projection includes _ID, which SimpleCursorAdapter needs, so the id passed to
        // onListItemClick is the contact's own row id.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mContacts,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Moves the cursor to the tapped row so that the toast below reads that contact's name.
        mContacts.moveToPosition(position);
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
        // Updates only the tapped contact, addressed by its id appended to the contacts URI.
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        Toast.makeText(this, getString(R.string.contact_ringtone_set,
                mContacts.getString(mContacts.getColumnIndexOrThrow(Contacts.DISPLAY_NAME))),
                Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor opened in onCreate, which the list used until now.
        mContacts.close();
        super.onDestroy();
    }
}
