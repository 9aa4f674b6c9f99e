package com.fenmevik.songcutter.musiceditor;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a song opens that song's context menu. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final RingdroidSelectActivity activity;

    ItemClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The context menu and its items read the adapter cursor's current row.
        activity.mAdapter.getCursor().moveToPosition(position);
        // Opens only if the view is registered for a context menu. The adapter position equals the
        // cursor row.
        activity.openContextMenu(view);
    }
}
