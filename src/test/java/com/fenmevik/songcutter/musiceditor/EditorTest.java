/*
 * Builds a real two-second WAV before each test, opens RingdroidEditActivity on it, moves its
 * markers by touch and keys, and saves the part between them. The written samples are then
 * compared with the source bytes. Further tests cover a blank name, a file that cannot be read,
 * and decoding another format through Robolectric's MediaExtractor and MediaCodec shadows into
 * SoundFile.
 */
package com.fenmevik.songcutter.musiceditor;

import static com.fenmevik.songcutter.musiceditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmevik.songcutter.musiceditor.soundfile.SoundFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * 16000 mono 16-bit frames at 8000 Hz, which is the 2.00 s the end marker first shows.
     */
    private static final int FRAMES = 16000;
    private File song;
    /**
     * The data chunk alone, two little-endian bytes per frame, kept to compare against saved cuts.
     */
    private byte[] pcm;

    @Before
    public void song() throws Exception {
        start();
        // Two seconds of 8 kHz mono: sample i is i.
        ByteBuffer wav = ByteBuffer.allocate(44 + FRAMES * 2).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size 36 + 32000, PCM format 1, one channel, 8000 Hz, byte rate
        // 16000 (8000 × 2), block align 2 and 16 bits, followed by a data chunk of 32000 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + FRAMES * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(FRAMES * 2);
        // Sample values reach 15999, inside the signed 16-bit range, so the cast keeps each one.
        for (int i = 0; i < FRAMES; i++) wav.putShort((short) i);
        pcm = java.util.Arrays.copyOfRange(wav.array(), 44, wav.limit());
        song = file("Song.wav");
        Files.write(song.toPath(), wav.array());
    }

    /**
     * The path itself becomes the intent data, as the song list passes it; getContent sets the
     * extra that marks the editor as opened to pick a sound for another app.
     */
    private RingdroidEditActivity open(File file, boolean getContent) {
        return Host.open(RingdroidEditActivity.class, new Intent(Intent.ACTION_EDIT,
                Uri.parse(file.getAbsolutePath())).putExtra("was_get_content_intent", getContent));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Down time 0 and y 0; only x matters for a marker drag.
     */
    private static void touch(MarkerView marker, int action, float x) {
        marker.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 0, 0));
    }

    @Test
    public void markersMoveByDragAndKeysAndSaveWritesThePartBetweenThem() throws Exception {
        RingdroidEditActivity editor = open(song, true);
        assertEquals("Song", text(editor, R.id.song_title));
        assertEquals("Start 0.00 s", text(editor, R.id.starttext));
        assertEquals("End 2.00 s", text(editor, R.id.endtext));
        MarkerView start = editor.findViewById(R.id.startmarker);
        MarkerView end = editor.findViewById(R.id.endmarker);
        int width = editor.findViewById(R.id.track).getWidth();
        // Moving the start by a quarter of the track width moves it a quarter of 2 s, which is
        // 0.50 s or frame 4000, and the view shifts by the same pixels.
        touch(start, MotionEvent.ACTION_DOWN, 40);
        touch(start, MotionEvent.ACTION_MOVE, 40 + width / 4f);
        touch(start, MotionEvent.ACTION_UP, 40 + width / 4f);
        assertEquals("Start 0.50 s", text(editor, R.id.starttext));
        assertEquals(width / 4f, start.getTranslationX(), 0.01);
        // The start stops at the end.
        touch(end, MotionEvent.ACTION_DOWN, 0);
        // Dragging the end a full width left cannot pass the start, so it stays at 0.50 s; the
        // next move to -width/4 from the end's own 2.00 s position gives 1.50 s.
        touch(end, MotionEvent.ACTION_MOVE, -width);
        assertEquals("End 0.50 s", text(editor, R.id.endtext));
        touch(end, MotionEvent.ACTION_MOVE, -width / 4f);
        assertEquals("End 1.50 s", text(editor, R.id.endtext));
        // Each key press moves a marker by one pixel: two right presses move the end forward, and
        // one left press moves the start back.
        for (int i = 0; i < 2; i++) end.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        end.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        // One pixel covers round(16000 / width) frames; a width of 320, for example, gives 50, so
        // the start is 4000 − 50 = 3950 and the end 12000 + 100 = 12100.
        int startFrame = FRAMES / 4 - Math.round(FRAMES / (float) width);
        int endFrame = FRAMES * 3 / 4 + 2 * Math.round(FRAMES / (float) width);

        // The first Save opens the save dialog, whose name field starts with the song title; the
        // second Save, inside it, writes the file.
        tap(editor, "Save");
        assertEquals("Song", ((EditText) front(editor).findViewById(R.id.filename)).getText().toString());
        ((EditText) front(editor).findViewById(R.id.filename)).setText("Cut");
        tap(editor, "Alarm");
        tap(editor, "Save");
        // The Alarm type puts the file in the public alarms folder, under the typed name with the
        // source's .wav extension.
        File cut = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Cut.wav");
        SoundFile saved = SoundFile.create(cut);
        assertEquals(8000, saved.getSampleRate());
        // Frames are two bytes each, so the expected cut is pcm bytes startFrame*2 to endFrame*2,
        // compared with the saved file after its 44-byte header.
        assertArrayEquals(java.util.Arrays.copyOfRange(pcm, startFrame * 2, endFrame * 2),
                java.util.Arrays.copyOfRange(Files.readAllBytes(cut.toPath()), 44, (int) cut.length()));
        assertEquals("Saved as Cut", ShadowToast.getTextOfLatestToast());
        // The editor hands back the new media store row, whose columns show the path, the artist
        // the editor writes, and only the alarm flag set.
        Uri uri = shadowOf(editor).getResultIntent().getData();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        try (Cursor row = editor.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(cut.getAbsolutePath(), row.getString(row.getColumnIndex(Media.DATA)));
            assertEquals("Song Cutter", row.getString(row.getColumnIndex(Media.ARTIST)));
            assertEquals(1, row.getInt(row.getColumnIndex(Media.IS_ALARM)));
            assertEquals(0, row.getInt(row.getColumnIndex(Media.IS_RINGTONE)));
        }
        assertTrue(editor.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefused() {
        RingdroidEditActivity editor = open(song, false);
        tap(editor, "Save");
        ((EditText) front(editor).findViewById(R.id.filename)).setText("  ");
        tap(editor, "Save");
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No file named by the extension alone was written to the ringtones folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), ".wav").exists());
    }

    @Test
    public void anUnreadableFileShowsAnErrorAndOkCloses() throws Exception {
        // Host.file writes three bytes, which no decoder reads as audio.
        RingdroidEditActivity editor = open(file("broken.mp3"), false);
        assertNotNull(find(front(editor), "This file could not be read."));
        tap(editor, "OK");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void otherFormatsAreDecodedToPcm() throws Exception {
        File mp3 = file("song.mp3");
        // Declares the mp3 as 22050 Hz stereo with the 32000 PCM bytes as its track; the decoder
        // shadow copies input to output unchanged.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 22050, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()), format, pcm);
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(1000, 1000,
                (in, out) -> out.put(in)));
        SoundFile sound = SoundFile.create(mp3);
        assertEquals(22050, sound.getSampleRate());
        assertEquals(2, sound.getChannels());
        // 32000 bytes over 2 channels of 2 bytes each give 8000 frames, half of FRAMES.
        assertEquals(FRAMES / 2, sound.getNumFrames());
    }
}
