/*
 * Finishes the activity it was built with when the dialog's button is pressed, so a screen that
 * cannot go on closes itself.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;
import android.content.DialogInterface;

/** OK of the error dialog: closes the screen. */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ErrorDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
