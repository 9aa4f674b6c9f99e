/*
 * Stand-in for the ads SDK's banner view: a View that shows nothing. Its resume, pause and destroy
 * do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
