/*
 * Hands the dialog's positive click to the select screen's static delete helper, which works on
 * whichever song that screen has selected.
 */
package com.fenmevik.songcutter.musiceditor;

import android.content.DialogInterface;

/** OK of the delete dialog: deletes the selected song. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final RingdroidSelectActivity activity;

    DeleteConfirmListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingdroidSelectActivity.deleteSelectedFile(activity);
    }
}
