/*
 * Turns the touch events handed to onTouchEvent into a yes-or-no answer about dragging: a
 * GestureDetector sets scrolled when it reports a scroll, and onTouchEvent returns that flag. The
 * flag is cleared only at ACTION_DOWN, so once movement passes the detector's touch slop it stays
 * true for the rest of the gesture.
 */
package com.quanezo.BillionGraves.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads one-finger drags; onTouchEvent is true while the touch scrolls.
 */
public class ScrollGestureLayout extends GestureLayout {

    private final GestureDetector detector;
    private boolean scrolled;

    public ScrollGestureLayout(Context context) {
        this(context, null);
    }

    public ScrollGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class leaves enabled false; this layout reads touches from the start.
        enabled = true;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) scrolled = false;
        detector.onTouchEvent(event);
        return scrolled;
    }
}
