/*
 * Typing and submitting both rebuild My collection's list, which reads the search text itself.
 * Returning true tells the search view that each event is handled and needs nothing more.
 */
package com.fenmevik.songcutter.musiceditor;

import android.widget.SearchView;

/** Reloads My collection with the search text as its filter. */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final Mycollection activity;

    SearchQueryListener(Mycollection activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.refreshListView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.refreshListView();
        return true;
    }
}
