package com.tallerel.dynamic.Power_utiliy;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeUp or onSwipeDown for a mostly vertical fling on the view it listens on.
 */
public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public SwipeGestureListener(View view) {
    }

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector see the fling that follows.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        // down can be null when the detector missed the press. Equal speeds count as horizontal
        // and are ignored.
        if (down == null || Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        // Screen y grows downward, so ending above the start is an upward swipe.
        if (up.getY() < down.getY()) {
            onSwipeUp();
        } else {
            onSwipeDown();
        }
        return true;
    }
}
