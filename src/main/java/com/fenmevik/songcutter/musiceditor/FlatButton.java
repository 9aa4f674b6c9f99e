package com.fenmevik.songcutter.musiceditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The submit button of the rate popup. */
public class FlatButton extends Button {
    /**
     * The inflater needs this two-argument constructor to create the button from XML.
     */
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
