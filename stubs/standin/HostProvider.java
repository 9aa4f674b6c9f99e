/*
 * Stand-in for two providers of the device that Robolectric lacks: the media store (authority
 * "media": content://media/<internal|external>/audio/media[/<id>]) and the contacts provider
 * (authority "com.android.contacts": content://com.android.contacts/contacts[/<id>]). It keeps
 * their rows in an in-memory SQLite database and answers query, insert, update and delete by URI.
 * The start and the tests register it; the manifest does not.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HostProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String volume : new String[]{"internal", "external"}) {
            db.execSQL("CREATE TABLE " + volume + "_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT, title TEXT, title_key TEXT, artist TEXT, album TEXT,"
                    + " mime_type TEXT, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
        }
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_name TEXT, custom_ringtone TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        return first.equals("contacts") ? first : first + "_audio";
    }

    private static boolean isItem(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    // An item URI adds "_id = ?" before the caller's selection, and its id before the arguments.
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) return selection;
        return "_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) return selectionArgs;
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // The media store answers an item's own MIME type, which RingtoneManager checks.
    @Override
    public String getType(Uri uri) {
        // A contacts URI makes this query a column its table lacks, so it throws, unlike the
        // contacts provider, which answers the contact MIME type.
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The media store builds title_key with its own collation key, not a plain lower-case
        // title.
        if (row.containsKey("title") && !row.containsKey("title_key")) {
            row.put("title_key", row.getAsString("title").toLowerCase(Locale.ROOT));
        }
        Uri item = ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, row));
        changed(uri);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        changed(uri);
        return count;
    }
}
