package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;
import android.content.DialogInterface;

/** Cancel of the delete dialog: closes it and keeps the song. */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses; the song and the list stay as they are.
        dialog.dismiss();
    }
}
