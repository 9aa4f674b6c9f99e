/*
 * Typing and submitting both call the same reload on the select screen, which reads the filter
 * itself. Returning true marks each event as handled, so the search view takes no further action.
 */
package com.fenmevik.songcutter.musiceditor;

import android.widget.SearchView;

/** Reloads the song list with the search text as its filter. */
class QueryTextListener implements SearchView.OnQueryTextListener {
    private final RingdroidSelectActivity activity;

    QueryTextListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.reloadCursors();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.reloadCursors();
        return true;
    }
}
