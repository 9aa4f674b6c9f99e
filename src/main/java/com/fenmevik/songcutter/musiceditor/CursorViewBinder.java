/*
 * Lets the song list's adapter bind rows as usual, except for the icon view, whose image a static
 * helper of the select screen picks from the current cursor row.
 */
package com.fenmevik.songcutter.musiceditor;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/** Draws row_icon by sound type and leaves the texts to the adapter. */
class CursorViewBinder implements SimpleCursorAdapter.ViewBinder {
    private final RingdroidSelectActivity activity;

    CursorViewBinder(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (view.getId() == R.id.row_icon) {
            RingdroidSelectActivity.setSoundIconFromCursor(activity, (ImageView) view, cursor);
            // Returning true tells the adapter this view is bound; returning false leaves it to
            // the adapter's default text binding.
            return true;
        }
        return false;
    }
}
