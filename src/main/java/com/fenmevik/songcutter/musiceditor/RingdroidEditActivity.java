/*
 * Takes the song's path from the intent's data URI, shows its name without the extension, and
 * loads it on a background task behind a progress dialog. If loading fails, an error dialog closes
 * the screen; otherwise the markers start at the two ends of the song. Each marker event turns a
 * pixel offset into frames, clamps it, and redraws the marker positions and time labels. Track
 * layout changes redraw as well. Save asks for a name and a type, writes the clip, and returns its
 * media URI to a get-content caller.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmevik.songcutter.musiceditor.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;

/**
 * Cuts a part of a song. The start and end markers sit on a track that stands for the whole song;
 * their places are kept in sample frames and drawn in the track's pixels. Save writes the part
 * between them as a WAV file of the chosen type and adds it to the media store.
 */
public class RingdroidEditActivity extends Activity implements MarkerListener {
    private File mFile;
    private boolean mWasGetContentIntent;
    private SoundFile mSoundFile;
    private View mTrack;
    private MarkerView mStartMarker;
    private MarkerView mEndMarker;
    private TextView mStartText;
    private TextView mEndText;
    /**
     * These are the cut bounds in frames; moveMarker keeps 0 <= mStartPos <= mEndPos <= the frame
     * count.
     */
    private int mStartPos;
    private int mEndPos;
    /**
     * onScroll captures these at the start of a drag. Each drag step is measured from them rather
     * than from the last step, so rounding errors do not build up.
     */
    private float mTouchStart;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        mFile = new File(getIntent().getData().getPath());
        // Only when this flag is set does save hand the new URI back as the result.
        mWasGetContentIntent = getIntent().getBooleanExtra("was_get_content_intent", false);
        String name = mFile.getName();
        ((TextView) findViewById(R.id.song_title)).setText(
                name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        mTrack = findViewById(R.id.track);
        mStartMarker = findViewById(R.id.startmarker);
        mEndMarker = findViewById(R.id.endmarker);
        mStartText = findViewById(R.id.starttext);
        mEndText = findViewById(R.id.endtext);
        mStartMarker.setListener(this);
        mEndMarker.setListener(this);
        // Marker positions depend on the track width, so they are redrawn on every layout; before
        // loading ends, updateDisplay does nothing.
        mTrack.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateDisplay());
        findViewById(R.id.save).setOnClickListener(v -> showSaveDialog());
        // mSoundFile stays null until this task finishes; the drag, save and draw paths all check
        // for that.
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, SoundFile> {
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the user waits for the result.
            progress = ProgressDialog.show(RingdroidEditActivity.this, null,
                    getText(R.string.progress_dialog_loading), true, false);
        }

        @Override
        protected SoundFile doInBackground(Void... none) {
            try {
                return SoundFile.create(mFile);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoundFile soundFile) {
            progress.dismiss();
            if (soundFile == null) {
                // The dialog is not cancelable, so OK is the only way out, and it finishes the
                // screen.
                new AlertDialog.Builder(RingdroidEditActivity.this)
                        .setTitle(R.string.alert_title_failure)
                        .setMessage(R.string.read_error)
                        .setPositiveButton(R.string.alert_ok_button, new ErrorDialogListener(RingdroidEditActivity.this))
                        .setCancelable(false)
                        .show();
                return;
            }
            mSoundFile = soundFile;
            mStartPos = 0;
            // At first the whole song is selected.
            mEndPos = soundFile.getNumFrames();
            updateDisplay();
        }
    }

    // Frames of the song per pixel of the track.
    private double framesPerPixel() {
        // The width is at least 1 so an unlaid track cannot divide by zero; for example, 441000
        // frames on 1000 px gives 441 frames per pixel.
        return (double) mSoundFile.getNumFrames() / Math.max(mTrack.getWidth(), 1);
    }

    // Keeps a place on the track; the start never passes the end.
    private int trap(int pos, int min, int max) {
        // For example, trap(-50, 0, 1000) gives 0 and trap(1200, 0, 1000) gives 1000.
        return Math.max(min, Math.min(pos, max));
    }

    private void moveMarker(MarkerView marker, int startOrEndPos) {
        if (marker == mStartMarker) {
            // The start is bounded by the current end and the end by the current start, so
            // dragging one marker onto the other stops it there.
            mStartPos = trap(startOrEndPos, 0, mEndPos);
        } else {
            mEndPos = trap(startOrEndPos, mStartPos, mSoundFile.getNumFrames());
        }
        updateDisplay();
    }

    private void updateDisplay() {
        if (mSoundFile == null) return;
        // Converts frames back to pixels; the end marker is shifted left by its own width so that
        // its right edge sits on the end place.
        mStartMarker.setTranslationX((float) (mStartPos / framesPerPixel()));
        mEndMarker.setTranslationX((float) (mEndPos / framesPerPixel()) - mEndMarker.getWidth());
        // Seconds are frames divided by the sample rate, e.g. 88200 / 44100 = 2.0.
        mStartText.setText(getString(R.string.time_start, (double) mStartPos / mSoundFile.getSampleRate()));
        mEndText.setText(getString(R.string.time_end, (double) mEndPos / mSoundFile.getSampleRate()));
    }

    @Override
    public void onScroll(float x) {
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    @Override
    public void onMarkerDragged(MarkerView marker, float x) {
        if (mSoundFile == null) return;
        // For example, a 10 px drag at 441 frames per pixel moves the marker 4410 frames from
        // where it stood when the drag began.
        int frames = (int) Math.round((x - mTouchStart) * framesPerPixel());
        moveMarker(marker, (marker == mStartMarker ? mTouchInitialStartPos : mTouchInitialEndPos) + frames);
    }

    @Override
    public void onMarkerSetAt(MarkerView marker, int pixels) {
        if (mSoundFile == null) return;
        // Positive pixels move the marker toward the start: 2 px at 441 frames per pixel moves it
        // back 882 frames, and moveMarker then clamps the result.
        moveMarker(marker, (marker == mStartMarker ? mStartPos : mEndPos)
                - (int) Math.round(pixels * framesPerPixel()));
    }

    @Override
    public void onMarkerMovedTo(MarkerView marker, int pixels) {
        // Negating the value turns the same step around, so positive pixels here move the marker
        // toward the end.
        onMarkerSetAt(marker, -pixels);
    }

    @Override
    public void onMarkerSelected(MarkerView marker) {
        updateDisplay();
    }

    @Override
    public void onMarkerMoved(MarkerView marker) {
        updateDisplay();
    }

    @Override
    public void onUpdate() {
        updateDisplay();
    }

    private void showSaveDialog() {
        if (mSoundFile == null) return;
        final View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
        final EditText name = view.findViewById(R.id.filename);
        // The file name starts as the song title shown on screen.
        name.setText(((TextView) findViewById(R.id.song_title)).getText());
        // The type is read when OK is pressed, as the id of the checked radio button, or -1 when
        // none is checked.
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.save_button, (dialog, which) -> save(name.getText().toString().trim(),
                        ((RadioGroup) view.findViewById(R.id.save_type)).getCheckedRadioButtonId()))
                .setNegativeButton(R.string.save_cancel_button, null)
                .show();
    }

    private void save(String name, int type) {
        // The caller trims the name, so a name made only of blanks also counts as empty.
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.no_name_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any id other than alarm, notification or music, including -1, saves into the ringtones
        // folder.
        String folder = type == R.id.save_alarm ? Environment.DIRECTORY_ALARMS
                : type == R.id.save_notification ? Environment.DIRECTORY_NOTIFICATIONS
                : type == R.id.save_music ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_RINGTONES;
        // An existing file with the same name is replaced, because writeWav opens a plain
        // FileOutputStream.
        File out = new File(Environment.getExternalStoragePublicDirectory(folder), name + ".wav");
        try {
            out.getParentFile().mkdirs();
            // On a write failure the toast shows and the screen stays open so the user can try
            // again.
            mSoundFile.writeWav(out, mStartPos, mEndPos);
        } catch (IOException e) {
            Toast.makeText(this, R.string.write_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is registered in the media store; each IS_ flag is true only for its own type
        // id.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artist_name));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == R.id.save_ringtone);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == R.id.save_alarm);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == R.id.save_notification);
        values.put(MediaStore.Audio.Media.IS_MUSIC, type == R.id.save_music);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(this, getString(R.string.save_success_message, name), Toast.LENGTH_SHORT).show();
        // Only a get-content caller receives the URI; otherwise the screen just closes.
        if (mWasGetContentIntent) {
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        finish();
    }
}
