package com.fenmevik.songcutter.musiceditor;

import android.app.Dialog;
import android.view.View;

/** Rate popup's button: opens the store page when a rating counts, then closes the popup. */
class RateButtonClickListener implements View.OnClickListener {
    private final RingdroidSelectActivity activity;
    /**
     * One-element arrays so another listener can change the values after this one is built.
     */
    private final boolean[] isRated;
    private final Dialog dialog;

    RateButtonClickListener(RingdroidSelectActivity activity, boolean[] isRated, Dialog dialog) {
        this.activity = activity;
        this.isRated = isRated;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so the latest rating decides. The popup closes either way.
        if (isRated[0]) {
            activity.rateUs();
        }
        dialog.dismiss();
    }
}
