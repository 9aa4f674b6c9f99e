package com.fenmevik.songcutter.musiceditor;

import android.content.DialogInterface;

/** OK of My collection's delete dialog: deletes the selected song. */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final Mycollection activity;

    ConfirmDeleteListener(Mycollection activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored. Mycollection.onDelete decides which song is removed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDelete();
    }
}
