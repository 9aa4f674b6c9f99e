/*
 * Turns a focusable image into a draggable marker by forwarding focus, D-pad and touch input to a
 * MarkerListener set through setListener. Holding a D-pad key makes the step passed to the
 * listener grow, and releasing any key resets the count and calls onUpdate.
 */
package com.fenmevik.songcutter.musiceditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        
        mKeyRepeatCount = 0;
        mListener = null;
    }

   
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && mListener != null)
            mListener.onMarkerMoved(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mKeyRepeatCount++;
        // The step is the square root of half the repeat count plus one. Counts 1-5 give 1, counts
        // 6-15 give 2 (count 6: sqrt(3+1) = 2), and count 16 onward gives 3 or more.
        int repeats = (int)Math.sqrt(mKeyRepeatCount / 2 + 1);

        // Without a listener, keys fall through to ImageView's default handling; the repeat count
        // still grows.
        if (mListener == null)
            return super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            mListener.onMarkerSetAt(this, repeats);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            mListener.onMarkerMovedTo(this, repeats);
            return true;
        }
        // Center is consumed with no action, so it does not reach the default handler.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mKeyRepeatCount = 0;
        if (mListener != null)
            mListener.onUpdate();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch positions are passed as raw screen X. Down focuses the marker and starts a scroll,
        // move drags it, and up selects it; every touch event is consumed.
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            requestFocus();
            mListener.onScroll(event.getRawX());
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            mListener.onMarkerDragged(this, event.getRawX());
            break;
        }
        case MotionEvent.ACTION_UP: {
            mListener.onMarkerSelected(this);
            break;
        }
        }
        return true;
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }
    private int mKeyRepeatCount;
    private MarkerListener mListener;
}
