/*
 * Stand-in for the ads SDK's banner view: a View that shows nothing. a(), b() and c() are its
 * resume, pause and destroy, and do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
