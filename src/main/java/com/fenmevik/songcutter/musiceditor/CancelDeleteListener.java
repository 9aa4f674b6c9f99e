package com.fenmevik.songcutter.musiceditor;

/** Cancel of My collection's delete dialog: closes it, as the song list's does. */
class CancelDeleteListener extends DeleteCancelListener {
    /**
     * Adds nothing to its parent, and the activity is not kept.
     */
    CancelDeleteListener(Mycollection activity) {
        super(activity);
    }
}
