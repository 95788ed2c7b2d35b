/*
 * Follows the fingers on a view. Every event recomputes the fingers' centre and their spread,
 * leaving out a finger that is going up. Only a move reports changes to the listener: the shift of
 * the centre, and the ratio of the new spread to the old one as a scale. The getters are meant to
 * be read inside onGesture, where they hold that step's values.
 */
package com.bramerel.collage.musically.grid.collage;

import android.view.MotionEvent;

/**
 * Follows the fingers on a view: each move gives the shift of the fingers' centre and, with two
 * or more fingers, the change of their spread as a scale about that centre.
 */
public class TouchGestureDetector {

    public interface OnTouchGestureListener {
        void onGesture(TouchGestureDetector detector);
    }

    private final OnTouchGestureListener listener;
    private float focusX, focusY, span;
    private float dx, dy, scale = 1;

    public TouchGestureDetector(OnTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // a finger going up no longer counts
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // The centre is the mean of the counted fingers, and the spread is their mean distance
        // from it. For example, fingers at (0,0) and (100,0) give centre (50,0) and spread 50.
        float x = sumX / count, y = sumY / count, spread = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                spread += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
            }
        }
        // Only a move computes changes. A down, or a finger added or lifted, just resets the base,
        // so changing the number of fingers causes no jump.
        if (action == MotionEvent.ACTION_MOVE) {
            dx = x - focusX;
            dy = y - focusY;
            // The scale is 1 when either spread is 0, as with a single finger. For example, a
            // spread going from 50 to 75 gives 1.5.
            scale = span > 0 && spread > 0 ? spread / span : 1;
        }
        // Stored after the changes are computed, so the next move measures from here and getFocusX
        // and getFocusY return the new centre.
        focusX = x;
        focusY = y;
        span = spread;
        if (action == MotionEvent.ACTION_MOVE) {
            listener.onGesture(this);
        }
        return true;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public float getScale() {
        return scale;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
