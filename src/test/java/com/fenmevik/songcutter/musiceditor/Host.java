/*
 * Collects the device setup and the view helpers every test uses. start must run before any screen
 * opens: it mounts external storage, makes AsyncTask work run inline, and puts HostProvider behind
 * both the media and contacts authorities. Screens are opened with open. find, front and tap work
 * on the view tree of whichever window is in front, and they idle the main looper so posted work
 * has run before a check reads it.
 */
package com.fenmevik.songcutter.musiceditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.HostProvider;

/** What the device gives the app: mounted storage, the media store and contacts. */
final class Host {
    static void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Loaders deliver before the activity's setup returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // One provider class answers both the media URIs used by addSong and the contacts URIs.
        Robolectric.setupContentProvider(HostProvider.class, "media");
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a song row for a file; flag is the IS_* column to set, or null. */
    static Uri addSong(Uri table, File file, String title, String artist, String flag) {
        // The MIME type is audio/mpeg for every row, whatever the file, and the album is 'Album '
        // plus the title, which the search tests match on.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, "Album " + title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        if (flag != null) values.put(flag, 1);
        // Returns the new row's URI, which tests compare with what screens hand back.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is on show when
        // it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started(Activity screen) {
        // Removes the intent from the shadow's queue; a second call returns the next one, or null
        // when none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The titles a song list shows, in order. */
    static List<String> titles(Activity screen) {
        return titles(screen, 2);
    }

    /** Column i of the rows a list shows, in order. */
    static List<String> titles(Activity screen, int column) {
        // Lets queued loader results reach the adapter before its cursor is read.
        ShadowLooper.idleMainLooper();
        Cursor c = ((CursorAdapter) ((ListActivity) screen).getListView().getAdapter()).getCursor();
        List<String> titles = new ArrayList<>();
        // Reads every row from the first; an empty cursor gives an empty list.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) titles.add(c.getString(column));
        return titles;
    }

    /** Row i's background colour, by the first type flag and grey when unsupported. */
    static int rowColour(Activity screen, int i) {
        ListView list = ((ListActivity) screen).getListView();
        // A fresh row view is built for position i with no view to recycle; its background must be
        // a ColorDrawable, or the cast throws.
        return ((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor();
    }

    /** The window in front: the showing dialog, else the screen. */
    static View front(Activity screen) {
        ShadowLooper.idleMainLooper();
        // Only the latest dialog is checked; once it is dismissed, the screen's window counts as
        // front even if an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : screen.getWindow())
                .getDecorView();
    }

    static View find(View view, String label) {
        // An exact, case-sensitive match on the whole text; the search is depth-first and returns
        // the first match in child order, or null.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the label in front: a list row through its list, else its clickable view. */
    static void tap(Activity screen, String label) {
        View view = find(front(screen), label);
        if (view == null) throw new AssertionError("no \"" + label + "\" on the screen");
        // Walks up from the matched text. If a parent is an AdapterView, the view is a row, and
        // the list's item click runs with its position and id. Otherwise the first clickable view,
        // the match itself included, is clicked. If the walk reaches the root without either,
        // nothing is clicked.
        for (; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.isClickable()) {
                view.performClick();
                break;
            }
        }
        // Runs what the click posted, such as a dialog showing or a loader restart.
        ShadowLooper.idleMainLooper();
    }

    static File file(String name) throws IOException {
        // A relative name may hold folders, such as 'music/morning.mp3', which mkdirs creates
        // first.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Three bytes only: enough for the file to exist and be deleted, but not a playable sound;
        // an existing file is overwritten.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
