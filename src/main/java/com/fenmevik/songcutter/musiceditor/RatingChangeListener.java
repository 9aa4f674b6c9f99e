package com.fenmevik.songcutter.musiceditor;

import android.widget.Button;
import android.widget.RatingBar;

/**
 * Rate popup: a rating of at least 1 counts, except exactly 1.0, which resets it. The button
 * reads "OK", or "RATE" for one star.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    private final Button button;
    private final float[] rating;
    private final boolean[] isRated;

    RatingChangeListener(RingdroidSelectActivity activity, Button button, float[] rating,
                         boolean[] isRated) {
        this.button = button;
        this.rating = rating;
        this.isRated = isRated;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
        // Ratings under 1, such as 0.5, leave isRated as it was. Exactly 1.0 sets it here and is
        // cleared below, so only ratings such as 1.5 or 3 count.
        if (value >= 1) isRated[0] = true;
        rating[0] = value;
        button.setText("OK");
        if (value == 1.0f) {
            button.setText("RATE");
            isRated[0] = false;
        }
    }
}
