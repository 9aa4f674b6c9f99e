package com.fenmevik.songcutter.musiceditor;

/** Promo button 3: opens the developer page, as button 1 does. */
class InfoClickListener extends EditClickListener {
    /**
     * All behaviour comes from EditClickListener. Override onClick to change it.
     */
    InfoClickListener(RingdroidSelectActivity activity) {
        super(activity);
    }
}
