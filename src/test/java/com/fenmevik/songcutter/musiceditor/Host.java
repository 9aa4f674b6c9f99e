package com.fenmevik.songcutter.musiceditor;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.HostProvider;

/** What the device gives the app: mounted storage, the media store and contacts. */
final class Host {
    static HostProvider provider;

    static void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Loaders deliver before the activity's setup returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        provider = Robolectric.setupContentProvider(HostProvider.class, "media");
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a song row for a file; flag is the IS_* column to set, or null. */
    static Uri addSong(Uri table, File file, String title, String artist, String flag) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, "Album " + title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        if (flag != null) values.put(flag, 1);
        return provider.insert(table, values);
    }

    static File file(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
