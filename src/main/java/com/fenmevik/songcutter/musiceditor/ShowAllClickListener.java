package com.fenmevik.songcutter.musiceditor;

import android.view.View;

/** Promo button 2: opens the companion video editor's store page. */
class ShowAllClickListener implements View.OnClickListener {
    private final RingdroidSelectActivity activity;

    ShowAllClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity is passed so the static helper can start the store page from it.
        RingdroidSelectActivity.openVideoEditorInStore(activity);
    }
}
