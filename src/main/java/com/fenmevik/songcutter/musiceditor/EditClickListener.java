package com.fenmevik.songcutter.musiceditor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Promo button 1: opens the developer page, as the more-apps menu item does. */
class EditClickListener implements View.OnClickListener {
    private final RingdroidSelectActivity activity;

    EditClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Throws ActivityNotFoundException when no app handles the link, and nothing here catches
        // it. InfoClickListener shares this.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
    }
}
